/*
 * Pushes Loading, then Success or Failed, into one LiveData per request. Failed carries a fresh
 * BaseError rather than the throwable. Because dispose() only clears the CompositeDisposable,
 * which stays usable, retry() still works afterwards.
 */
package ir.jallavan.common.domain.usecase

import androidx.lifecycle.MutableLiveData
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import ir.jallavan.common.domain.model.BaseError
import ir.jallavan.common.domain.model.State

/** Runs one request (answered on the main thread) at once and on each retry(), publishing its state on [liveData]. */
class UseCase<T : Any>(private val request: () -> Single<T>) {
    val liveData = MutableLiveData<State<T>>()
    private val disposables = CompositeDisposable()

    /**
     * init must follow both properties, since Kotlin runs initializers in order and retry() uses
     * them.
     */
    init {
        retry()
    }

    fun retry() {
        liveData.value = State.Loading
        disposables.add(request().subscribe({ liveData.value = State.Success(it) }, { liveData.value = State.Failed(BaseError()) }))
    }

    fun dispose() = disposables.clear()
}
