package com.velrotor.reader.ui;

/**
 * Listed on the fragment component; no fragment of the app is injected through it.
 */
public interface VoucherFragment_GeneratedInjector {
}
