package ir.jallavan.vod.ui.activity.relatedMovieList

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ir.jallavan.vod.domain.usecase.GetCastDetailsUseCase

/** Requests the cast's details as soon as it is made. */
class VodCastDetailsViewModel(castId: String) : ViewModel() {
    private val castDetailsUseCase = GetCastDetailsUseCase(castId).apply { execute() }

    fun getCastDetailsUseCase() = castDetailsUseCase

    override fun onCleared() = castDetailsUseCase.dispose()

    class VodCastDetailsViewModelFactory(private val id: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = VodCastDetailsViewModel(id) as T
    }
}
