package com.velrotor.reader.mvvm.core

/**
 * The answer to a dialog with two actions.
 */
sealed class ActionDialogResponse {
    object ActionOne : ActionDialogResponse()
    object ActionTwo : ActionDialogResponse()
    /**
     * Any dismissal gives this, whether by back or by a tap outside.
     */
    object CancelAction : ActionDialogResponse()
}
