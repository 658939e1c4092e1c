package com.velrotor.reader.base.utils

import androidx.core.content.ContextCompat
import com.velrotor.reader.Application

/**
 * The system service of type [T], from the application's context.
 */
inline fun <reified T : Any> getApplicationService(): T =
    ContextCompat.getSystemService(Application.getContext(), T::class.java)!!
