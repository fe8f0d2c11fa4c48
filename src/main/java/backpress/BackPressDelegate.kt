package backpress

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Runs [onBackPressed] instead of the default back while [lifecycle] is started. */
class BackPressDelegate {
    fun register(activity: FragmentActivity?, lifecycle: Lifecycle, onBackPressed: () -> Unit) {
        activity?.onBackPressedDispatcher?.addCallback(LifecycleOwner { lifecycle }, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBackPressed()
        })
    }
}
