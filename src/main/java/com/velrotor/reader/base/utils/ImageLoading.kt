package com.velrotor.reader.base.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Loads the image at [url] into this view with the given request options.
 */
fun ImageView.load(url: String?, options: RequestOptions.() -> Unit) {
    // Glide ties the load to the view's lifecycle and cancels an earlier load into the same view.
    Glide.with(this).load(url).apply(RequestOptions().apply(options)).into(this)
}
