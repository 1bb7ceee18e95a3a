// Stand-in for androidx lifecycle-runtime-ktx's lifecycleScope (not usable in this build): a scope on the main
// thread that ends when its owner is destroyed.
package androidx.lifecycle

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.WeakHashMap
import kotlin.coroutines.CoroutineContext

private val scopes = WeakHashMap<LifecycleOwner, CoroutineScope>()

private object MainDispatcher : CoroutineDispatcher() {
    private val handler = Handler(Looper.getMainLooper())

    // Always posts, even on the main thread; androidx uses Dispatchers.Main.immediate.
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}

val LifecycleOwner.lifecycleScope: CoroutineScope
    get() = scopes.getOrPut(this) {
        val scope = CoroutineScope(SupervisorJob() + MainDispatcher)
        lifecycle.addObserver(LifecycleEventObserver { owner, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                scope.cancel()
                scopes.remove(owner)
            }
        })
        scope
    }
