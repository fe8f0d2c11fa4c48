package lifecycletools

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transformLatest

/** Passes each start on after [millis], unless a stop comes first; stops pass at once. */
fun Flow<Boolean>.delayedBy(millis: Long): Flow<Boolean> = transformLatest { started ->
    if (started) delay(millis)
    emit(started)
}
