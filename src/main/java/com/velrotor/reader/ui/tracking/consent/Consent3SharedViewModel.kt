/*
 * A PublishSubject relays each finishFlow call to the current subscribers of eventStream. A
 * subscriber only gets events emitted after it subscribes, so a call made before then is lost to
 * it.
 */
package com.velrotor.reader.ui.tracking.consent

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Carries the consent dialog's outcome to the screen that opened it.
 */
class Consent3SharedViewModel : ViewModel() {

    private val events = PublishSubject.create<ViewModelEvents?>()

    /**
     * Exposed as an Observable so that subscribers can listen but cannot emit.
     */
    val eventStream: Observable<ViewModelEvents?> get() = events

    /**
     * Emits one FinishedFlow with the user's choice for each call.
     */
    fun finishFlow(allowTracking: Boolean) {
        events.onNext(ViewModelEvents.FinishedFlow(allowTracking))
    }

    sealed class ViewModelEvents {
        data class FinishedFlow(val allowTracking: Boolean) : ViewModelEvents()
    }
}
