/*
 * Holds one UseCase for the medias request, built at construction, exposed by its getter and
 * disposed in onCleared.
 */
package ir.jallavan.vod.ui.activity.relatedMovieList

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ir.jallavan.common.domain.usecase.UseCase
import ir.jallavan.vod.data.VodRemoteDataSource

/** Requests the cast's medias as soon as it is made; the use case's retry() asks again. */
class VodRelatedMediaViewModel(castId: String) : ViewModel() {
    private val castMediaUseCase = UseCase { VodRemoteDataSource.getCastMedias(castId) }

    fun getCastMediaUseCase() = castMediaUseCase

    override fun onCleared() = castMediaUseCase.dispose()

    class VodMediaDetailViewModelFactory(private val id: String) : ViewModelProvider.Factory {
        // Every create() returns a VodRelatedMediaViewModel for the stored id, whatever modelClass
        // asks for.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = VodRelatedMediaViewModel(id) as T
    }
}
