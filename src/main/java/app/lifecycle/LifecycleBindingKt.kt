/*
 * Composes an Observable with the provider's lifecycle transformer, so the stream ends with that
 * lifecycle.
 */
package app.lifecycle

import com.trello.rxlifecycle3.LifecycleProvider
import io.reactivex.Observable

fun <T : Any?, E : Any?> Observable<T>.bindToLifecycle(provider: LifecycleProvider<E>) = compose(provider.bindToLifecycle<T>())
