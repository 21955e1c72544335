/*
 * Lets a caller register per-state callbacks in one block. with() pairs the LiveData with an
 * owner, and callbacks() builds a Callbacks from the block, observes, and dispatches each emitted
 * State to its matching handler.
 */
package ir.jallavan.common.utils.extentions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import ir.jallavan.common.domain.model.BaseError
import ir.jallavan.common.domain.model.State

/** `liveData.with(owner).callbacks { onLoading {…}; onFailed {…}; onSuccess {…} }` observes a request's state. */
fun <T> LiveData<State<T>>.with(owner: LifecycleOwner) = Observing(this, owner)

class Observing<T>(private val liveData: LiveData<State<T>>, private val owner: LifecycleOwner) {
    fun callbacks(block: Callbacks<T>.() -> Unit) {
        val callbacks = Callbacks<T>().apply(block)
        // Each call adds another observer. LiveData replays its latest value to a newly active
        // observer, so the current state arrives at once. Handlers that were never set are
        // skipped.
        liveData.observe(owner) {
            when (it) {
                is State.Loading -> callbacks.loading?.invoke()
                is State.Failed -> callbacks.failed?.invoke(it.error)
                is State.Success -> callbacks.success?.invoke(it.data)
            }
        }
    }
}

class Callbacks<T> {
    internal var loading: (() -> Unit)? = null
    internal var failed: ((BaseError) -> Unit)? = null
    internal var success: ((T) -> Unit)? = null

    fun onLoading(action: () -> Unit) { loading = action }
    fun onFailed(action: (BaseError) -> Unit) { failed = action }
    fun onSuccess(action: (T) -> Unit) { success = action }
}
