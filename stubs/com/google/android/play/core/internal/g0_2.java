/*
 * STAND-IN for Play Core's internal preconditions (the shrunk name the split install code uses; no
 * served Play Core version has it under this name).
 */
package com.google.android.play.core.internal;

public final class g0_2 {
  private g0_2() {}

  /** Checks that a provided value is not null. */
  public static <T> T a(T reference) {
    if (reference == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return reference;
  }

  /** Checks that a builder was given the required module. */
  public static <T> void b(T reference, Class<T> type) {
    if (reference == null) {
      throw new IllegalStateException(type.getCanonicalName() + " must be set");
    }
  }
}
