/*
 * Lets Hilt_OnboardingActivity fill the fields of an OnboardingActivity.
 */
package com.velrotor.reader.onboarding.local;

/**
 * Injects OnboardingActivity.
 */
public interface OnboardingActivity_GeneratedInjector {
  void injectOnboardingActivity(OnboardingActivity onboardingActivity);
}
