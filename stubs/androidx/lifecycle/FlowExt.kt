// Stand-in for androidx lifecycle-runtime-ktx's flowWithLifecycle (not usable in this build): the flow is
// collected while the lifecycle is at least in the given state, and ends when it is destroyed.
package androidx.lifecycle

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

fun <T> Flow<T>.flowWithLifecycle(
    lifecycle: Lifecycle,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED
): Flow<T> = callbackFlow {
    var job: Job? = null
    fun update() {
        val active = lifecycle.currentState.isAtLeast(minActiveState)
        if (active && job == null) {
            job = launch { this@flowWithLifecycle.collect { send(it) } }
        } else if (!active) {
            job?.cancel()
            job = null
        }
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            close()
        }
    }
    val observer = LifecycleEventObserver { _, _ -> update() }
    lifecycle.addObserver(observer)
    update()
    awaitClose { lifecycle.removeObserver(observer) }
}
