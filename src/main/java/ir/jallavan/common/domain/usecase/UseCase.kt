package ir.jallavan.common.domain.usecase

import androidx.lifecycle.MutableLiveData
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import ir.jallavan.common.domain.model.BaseError
import ir.jallavan.common.domain.model.State

/** Runs one request (answered on the main thread) and publishes its state on [liveData]. */
abstract class UseCase<T : Any> {
    val liveData = MutableLiveData<State<T>>()
    private val disposables = CompositeDisposable()

    protected abstract fun request(): Single<T>

    fun execute() {
        liveData.value = State.Loading
        disposables.add(request().subscribe({ liveData.value = State.Success(it) }, { liveData.value = State.Failed(BaseError(it.message)) }))
    }

    fun retry() = execute()

    fun dispose() = disposables.clear()
}
