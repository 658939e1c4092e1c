package com.velrotor.areader;

import com.velrotor.reader.base.di.CoreEntryPoint;
import com.velrotor.reader.base.network.AutoDownloadReceiver_GeneratedInjector;

import dagger.hilt.android.internal.managers.b_2;
import dagger.hilt.android.internal.managers.h_2;

import t8.a_2;

/**
 * Application-wide component; it also serves the core entry point and the auto-download receiver.
 */
public abstract class AmediaApplication_HiltComponents$SingletonC implements AmediaApplication_GeneratedInjector,
    CoreEntryPoint,
    AutoDownloadReceiver_GeneratedInjector,
    a_2.a_3,
    b_2.b_3,
    h_2.a_2,
    y8.a_2 {
}
