package com.velrotor.reader.onboarding.url;

/**
 * Injects OnboardingUrl; its method joins with that class.
 */
public interface OnboardingUrl_GeneratedInjector {
}
