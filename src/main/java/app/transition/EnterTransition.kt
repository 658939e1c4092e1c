package app.transition

import androidx.transition.Fade
import androidx.transition.TransitionSet

/**
 * The transition a tab's fragment enters with: its targets fade in together.
 */
class EnterTransition : TransitionSet() {
    init {
        // Added transitions run at once rather than one after another.
        ordering = ORDERING_TOGETHER
        addTransition(Fade(Fade.IN))
    }
}
