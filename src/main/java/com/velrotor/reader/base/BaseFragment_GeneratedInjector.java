package com.velrotor.reader.base;

/**
 * Listed on the fragment component; no fragment of the app is injected through it.
 */
public interface BaseFragment_GeneratedInjector {
}
