package fragmentsetup

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleEventObserver
import timber.log.Timber

/** Logs each lifecycle event of the fragment. */
fun registerFragment(fragment: Fragment) {
    fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        Timber.d("%s %s", fragment::class.simpleName, event)
    })
}
