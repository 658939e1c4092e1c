/*
 * Lets the singleton component inject members into the AmediaApplication instance.
 */
package com.velrotor.areader;

public interface AmediaApplication_GeneratedInjector {
  void inject(AmediaApplication amediaApplication);
}
