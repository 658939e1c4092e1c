/*
 * STAND-IN for Play Core's internal lazy value (the shrunk name the split install code uses; no
 * served Play Core version has it under this name): computes its value on first use.
 */
package com.google.android.play.core.internal;

public interface d0_2<T> {
  T zza();
}
