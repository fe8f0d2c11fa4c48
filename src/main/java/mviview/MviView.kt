package mviview

import mvirx.EventObserver
import mvirx.EventSubscription

/** A view that draws the models of its store. */
interface ModelRenderer<M> {
    fun render(model: M)
}

/** A view whose events a store observes. */
interface EventSource<E> {
    fun events(observer: EventObserver<E>): EventSubscription
}
