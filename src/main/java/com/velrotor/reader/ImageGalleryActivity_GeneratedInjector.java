/*
 * Declares one method, which takes the image gallery activity whose fields get injected.
 */
package com.velrotor.reader;

public interface ImageGalleryActivity_GeneratedInjector {
  void injectImageGalleryActivity(ImageGalleryActivity imageGalleryActivity);
}
