package mvisetup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import fragmentsetup.registerFragment
import mviview.EventSource
import timber.log.Timber

/**
 * Registers the fragment like [registerFragment] and, once each of its views exists, logs the
 * view's events until that view is destroyed. Nothing is subscribed while the fragment is built.
 */
fun <F, E> registerMviView(view: F) where F : Fragment, F : EventSource<E> {
    registerFragment(view)
    view.viewLifecycleOwnerLiveData.observeForever { owner ->
        if (owner == null) return@observeForever
        val subscription = view.events { Timber.d("%s event %s", view::class.simpleName, it) }
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) subscription.dispose()
        })
    }
}
