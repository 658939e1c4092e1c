package com.velrotor.reader.onboarding.local;

/**
 * Injects OnboardingActivity; its method joins with that class.
 */
public interface OnboardingActivity_GeneratedInjector {
}
