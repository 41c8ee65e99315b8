// Stand-in for the face capture SDK's flow helper (not served by any registry): collects a flow on
// the main thread for as long as the owner's lifecycle lasts.
package flows

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import java.util.concurrent.Executor

object FlowObservers {
    private val main = Executor { Handler(Looper.getMainLooper()).post(it) }.asCoroutineDispatcher()

    @JvmStatic
    fun <T> observe(flow: Flow<T>, lifecycleOwner: LifecycleOwner, block: (T) -> Unit) {
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val job = CoroutineScope(main).launch(start = CoroutineStart.UNDISPATCHED) {
            flow.collect { block(it) }
        }
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) job.cancel()
        })
    }
}
