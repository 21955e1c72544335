/*
 * Handles loaded cast media by ending the loading state, then passes the output and the fragment's
 * related-movies view model to the related-videos cell.
 */
package ir.jallavan.vod.ui.activity.relatedMovieList

import ir.jallavan.vod.domain.model.output.GetCastMediasOutput

internal class SetMediasAction(private val fragment: VodRelatedMovieListFragment) : Function1<GetCastMediasOutput, Unit> {
    override fun invoke(it: GetCastMediasOutput) {
        fragment.showLoading(false)
        fragment.vodCastRelatedVideosCell?.setCastRelatedVideosData(it, fragment.relatedMoviesViewModel)
    }
}
