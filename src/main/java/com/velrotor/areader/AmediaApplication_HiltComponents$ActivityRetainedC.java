package com.velrotor.areader;

import dagger.hilt.android.internal.managers.a_2;

import s8.b_2;

/**
 * Component that outlives configuration changes; it sits between the singleton and activity
 * components.
 */
public abstract class AmediaApplication_HiltComponents$ActivityRetainedC implements b_2,
    a_2.a_3,
    dagger.hilt.android.internal.managers.b_2.d_2,
    y8.a_2 {
}
