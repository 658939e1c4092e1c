package com.velrotor.reader.login;

/**
 * Listed on the fragment component; no fragment of the app is injected through it.
 */
public interface StandardLoginFragment_GeneratedInjector {
}
