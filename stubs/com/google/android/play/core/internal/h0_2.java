/*
 * STAND-IN for Play Core's internal provider interface (the shrunk name the split install code
 * uses; no served Play Core version has it under this name): hands out one value per call.
 */
package com.google.android.play.core.internal;

public interface h0_2<T> {
  T zza();
}
