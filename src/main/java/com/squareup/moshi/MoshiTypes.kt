/*
 * Adds a rawType property to reflection Types, delegating to Moshi's Types.getRawType.
 */
package com.squareup.moshi

import java.lang.reflect.Type

val Type.rawType: Class<*>
    get() {
        return Types.getRawType(this)
    }
