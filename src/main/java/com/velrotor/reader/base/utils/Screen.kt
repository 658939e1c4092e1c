package com.velrotor.reader.base.utils

import com.velrotor.reader.Application

/**
 * The device's screen class.
 */
object Screen {

    enum class DeviceTypes { PHONE, TABLET }

    /**
     * A smallest width of 600dp or more counts as a tablet.
     */
    @JvmStatic
    fun deviceType(): DeviceTypes =
        if (Application.getContext().resources.configuration.smallestScreenWidthDp >= 600) DeviceTypes.TABLET
        else DeviceTypes.PHONE

    @JvmStatic
    fun isTablet(): Boolean = deviceType() == DeviceTypes.TABLET
}
