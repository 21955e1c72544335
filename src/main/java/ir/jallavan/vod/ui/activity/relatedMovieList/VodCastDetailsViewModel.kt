/*
 * Holds one UseCase for the cast details request, so the request fires when the view model is
 * built and its subscription is disposed in onCleared.
 */
package ir.jallavan.vod.ui.activity.relatedMovieList

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ir.jallavan.common.domain.usecase.UseCase
import ir.jallavan.vod.data.VodRemoteDataSource

/** Requests the cast's details as soon as it is made. */
class VodCastDetailsViewModel(castId: String) : ViewModel() {
    private val castDetailsUseCase = UseCase { VodRemoteDataSource.getCastDetails(castId) }

    fun getCastDetailsUseCase() = castDetailsUseCase

    override fun onCleared() = castDetailsUseCase.dispose()

    class VodCastDetailsViewModelFactory(private val id: String) : ViewModelProvider.Factory {
        // Ignores modelClass and always builds this view model for the stored id, casting it to
        // the requested type.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = VodCastDetailsViewModel(id) as T
    }
}
