package contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * Contract for launching another activity for result using the specified [Intent].
 *
 * The input intent is launched as it is and the result is wrapped in an [ActivityResult].
 */
class IntentResultContract : ResultContract<Intent, ActivityResult>() {

    override fun createIntent(context: Context, input: Intent): Intent {
        // The caller's intent is launched unchanged; the context is not used.
        return input
    }

    /**
     * Result code and data are passed through without interpretation, including a null intent.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) = ActivityResult(resultCode, intent)
}
