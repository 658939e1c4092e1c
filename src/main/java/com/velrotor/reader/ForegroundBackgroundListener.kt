package com.velrotor.reader

import javax.inject.Inject

/**
 * Follows the app between foreground and background for the application.
 */
class ForegroundBackgroundListener @Inject constructor()
