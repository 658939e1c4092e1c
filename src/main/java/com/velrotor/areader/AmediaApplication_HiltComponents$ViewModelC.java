package com.velrotor.areader;

import s8.e_2;

import w8.c_2;

import y8.a_2;

/**
 * View model component, one per view model.
 */
public abstract class AmediaApplication_HiltComponents$ViewModelC implements e_2,
    c_2.b_2,
    a_2 {
}
