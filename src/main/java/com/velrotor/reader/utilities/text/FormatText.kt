/*
 * Extensions for spannable text that either append a drawable as an inline image or span a whole
 * string, returning the receiver for chaining.
 */
package com.velrotor.reader.utilities.text

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan

fun SpannableStringBuilder.appendDrawable(icon: Drawable): SpannableStringBuilder {
    icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
    val span = ImageSpan(icon, ImageSpan.ALIGN_BOTTOM)
    append(SpannableString("  "))
    // The image stands in for this single space, which comes after two plain spaces of gap.
    append(SpannableString(" ").also {
        it.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    })
    return this
}

fun SpannableString.withSpan(span: Any): SpannableString {
    setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}
