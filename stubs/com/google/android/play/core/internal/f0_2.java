/*
 * STAND-IN for Play Core's internal double check (the shrunk name the split install code uses; no
 * served Play Core version has it under this name): asks its provider once, on first use, and
 * hands back that value, null included, from then on.
 */
package com.google.android.play.core.internal;

public final class f0_2<T> implements h0_2<T>, d0_2<T> {
  private static final Object UNSET = new Object();
  private h0_2<T> provider;
  private volatile Object value = UNSET;

  private f0_2(h0_2<T> provider) {
    this.provider = provider;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T zza() {
    if (value == UNSET) {
      synchronized (this) {
        if (value == UNSET) {
          value = provider.zza();
          provider = null;
        }
      }
    }
    return (T) value;
  }

  /** A provider that gives the one value of the given provider. */
  public static <T> h0_2<T> b(h0_2<T> provider) {
    return provider instanceof f0_2 ? provider : new f0_2<>(provider);
  }

  /** A lazy value over the given provider. */
  public static <T> d0_2<T> a(h0_2<T> provider) {
    return provider instanceof d0_2 ? (d0_2<T>) provider : new f0_2<>(provider);
  }
}
