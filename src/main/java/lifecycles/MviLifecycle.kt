package lifecycles

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Whether the owner is started: true on start, false on stop; the flow ends when the owner is destroyed. */
fun LifecycleOwner.asMviLifecycle(): Flow<Boolean> = callbackFlow {
    val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> trySend(true)
            Lifecycle.Event.ON_STOP -> trySend(false)
            Lifecycle.Event.ON_DESTROY -> close()
            else -> Unit
        }
    }
    lifecycle.addObserver(observer)
    awaitClose { lifecycle.removeObserver(observer) }
}
