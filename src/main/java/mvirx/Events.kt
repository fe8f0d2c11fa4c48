package mvirx

/** Receives the events of a view. */
fun interface EventObserver<E> {
    fun onNext(event: E)
}

/** Ends the delivery to the observer that it was returned for. */
fun interface EventSubscription {
    fun dispose()
}
