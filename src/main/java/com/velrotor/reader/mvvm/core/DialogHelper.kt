/*
 * Each public method describes its buttons to one private helper, show. Show builds the dialog on
 * the main thread and suspends the caller. It resumes the caller with the value of the pressed
 * button, or with the cancel value on a plain dismissal.
 */
package com.velrotor.reader.mvvm.core

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Shows dialogs on a screen and suspends until the user answers; dismissing one is cancelling.
 */
class DialogHelper(private val context: Context) {

    /**
     * Positive, negative and neutral buttons answer ActionPositive, ActionNegative and
     * ActionNeutral. Back or a tap outside dismisses the dialog, which gives CancelAction.
     */
    suspend fun showActionThreeDialog(
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes positive: Int,
        @StringRes negative: Int,
        @StringRes neutral: Int,
    ): ActionThreeDialogResponse = show<ActionThreeDialogResponse>(title, message, ActionThreeDialogResponse.CancelAction) { answer ->
        setPositiveButton(positive) { _, _ -> answer(ActionThreeDialogResponse.ActionPositive) }
        setNegativeButton(negative) { _, _ -> answer(ActionThreeDialogResponse.ActionNegative) }
        setNeutralButton(neutral) { _, _ -> answer(ActionThreeDialogResponse.ActionNeutral) }
    }

    /**
     * The first action is the positive button and the second the negative one. A dismissal gives
     * CancelAction.
     */
    suspend fun showActionDialog(
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes actionOne: Int,
        @StringRes actionTwo: Int,
    ): ActionDialogResponse = show<ActionDialogResponse>(title, message, ActionDialogResponse.CancelAction) { answer ->
        setPositiveButton(actionOne) { _, _ -> answer(ActionDialogResponse.ActionOne) }
        setNegativeButton(actionTwo) { _, _ -> answer(ActionDialogResponse.ActionTwo) }
    }

    suspend fun showInfoDialog(@StringRes title: Int, @StringRes message: Int) {
        // Returns only after the dialog closes, whether through OK or a dismissal, since both
        // resume with Unit.
        show(title, message, Unit) { answer -> setPositiveButton(android.R.string.ok) { _, _ -> answer(Unit) } }
    }

    /**
     * Switches to Dispatchers.Main because a dialog must be created and shown on the UI thread.
     * The buttons block receives answer so that each button can report its own value.
     */
    private suspend fun <T> show(
        title: Int,
        message: Int,
        cancel: T,
        buttons: AlertDialog.Builder.((T) -> Unit) -> Unit,
    ): T = withContext(Dispatchers.Main) {
        // The caller stays suspended until answer resumes the continuation or the coroutine is
        // cancelled.
        suspendCancellableCoroutine { continuation ->
            val answer = { value: T -> if (continuation.isActive) continuation.resume(value) }
            // A button press also dismisses the dialog, so the dismiss listener calls answer a
            // second time. The isActive check in answer turns that second call into a no-op, so
            // the button's value stands.
            val dialog = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .apply { buttons(answer) }
                .setOnDismissListener { answer(cancel) }
                .show()
            // Cancelling the caller closes the dialog. The dismiss listener then calls answer,
            // which the isActive check ignores because the continuation is already cancelled.
            continuation.invokeOnCancellation { dialog.dismiss() }
        }
    }
}
