package mvisubjects

import mvirx.EventObserver
import mvirx.EventSubscription

/** Hands each event to every observer subscribed at that moment. */
class EventSubject<E> {
    private val observers = mutableListOf<EventObserver<E>>()

    fun subscribe(observer: EventObserver<E>): EventSubscription {
        observers += observer
        return EventSubscription { observers -= observer }
    }

    fun onNext(event: E) = observers.toList().forEach { it.onNext(event) }
}

fun <E> createEventSubject() = EventSubject<E>()
