/*
 * A button that adds nothing to AppCompatButton; its three constructors pass straight through, so
 * it can be built in code or inflated from XML.
 */
package com.velrotor.reader.ui.tracking.consent

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class AutoTextSizeButton : AppCompatButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

}
