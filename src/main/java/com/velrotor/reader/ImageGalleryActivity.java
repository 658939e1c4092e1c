package com.velrotor.reader;

/**
 * An activity of the app's that nothing in it starts: only its generated base names it. Java, as
 * that base's constructor is package-private.
 */
public class ImageGalleryActivity extends Hilt_ImageGalleryActivity {
}
