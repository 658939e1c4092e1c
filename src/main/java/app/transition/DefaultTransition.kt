package app.transition

import androidx.transition.AutoTransition

/**
 * The app's default transition.
 */
class DefaultTransition : AutoTransition()
