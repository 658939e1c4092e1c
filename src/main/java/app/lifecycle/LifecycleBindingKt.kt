package app.lifecycle

import c8.b_2
import j9.p_2

/**
 * Generic over both the stream's element type and the provider's type parameter.
 */
fun <T : Any?, E : Any?> p_2<T>.bindToLifecycle(provider: b_2<E>) = j(provider.bindToLifecycle<T>())
