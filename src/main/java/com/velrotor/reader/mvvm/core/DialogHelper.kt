package com.velrotor.reader.mvvm.core

/**
 * Shows the reader's dialogs; its members join with their callers.
 */
class DialogHelper
