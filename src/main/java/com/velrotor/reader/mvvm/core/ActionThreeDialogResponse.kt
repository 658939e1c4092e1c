package com.velrotor.reader.mvvm.core

/**
 * The answer to a dialog with three actions.
 */
sealed class ActionThreeDialogResponse {
    object ActionPositive : ActionThreeDialogResponse()
    object ActionNeutral : ActionThreeDialogResponse()
    object ActionNegative : ActionThreeDialogResponse()
    /**
     * Any dismissal gives this, whether by back or by a tap outside.
     */
    object CancelAction : ActionThreeDialogResponse()
}
