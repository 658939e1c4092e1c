package contract

import android.content.Context
import android.content.Intent

/**
 * Contract that defines an activity that receives inputs of type `I` and produces outputs of type
 * `O`.
 */
abstract class ResultContract<I, O> {
    /**
     * Create an [Intent] for the given input
     * @param context Context to be used to create the intent
     * @param input Input provided by the caller of the contract
     * @return intent to be launched
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Convert result obtained from an activity to the desired type
     * @param resultCode  result code returned by the activity
     * @param intent      Intent with Extras
     * @return            Parsed output from Activity Result
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Optional result that is available without launching an activity.
     * @param context Context to be used to create the synchronous result, if needed
     * @param input Input provided by the caller of the contract
     * @return [Output] describing the result or null otherwise
     */
    open fun getSynchronousResult(context: Context, input: I): Output<O>? {
        // Null by default means the activity must always be launched to get a result.
        return null
    }

    /**
     * The internal constructor keeps Output creation inside this module.
     */
    class Output<T> internal constructor(private val value: T) {
        fun getValue(): T = value
    }
}
