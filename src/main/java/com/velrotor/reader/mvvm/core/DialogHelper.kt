package com.velrotor.reader.mvvm.core

/**
 * Shows the screens' dialogs.
 */
class DialogHelper
