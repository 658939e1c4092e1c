/*
 * Lets Hilt_OnboardingUrl fill the fields of an OnboardingUrl.
 */
package com.velrotor.reader.onboarding.url;

/**
 * Injects OnboardingUrl.
 */
public interface OnboardingUrl_GeneratedInjector {
  void injectOnboardingUrl(OnboardingUrl onboardingUrl);
}
