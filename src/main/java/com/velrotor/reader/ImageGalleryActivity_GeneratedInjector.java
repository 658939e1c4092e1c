package com.velrotor.reader;

/**
 * Injects ImageGalleryActivity; its method joins with that class.
 */
public interface ImageGalleryActivity_GeneratedInjector {
}
