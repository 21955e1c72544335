/*
 * Handles loaded cast details by ending the loading state and binding the cast to the details
 * cell. It then adds one tab, labelled with the cast name, and finishes tab setup.
 */
package ir.jallavan.vod.ui.activity.relatedMovieList

import ir.jallavan.vod.domain.model.output.GetCastDetailsOutput

internal class SetDetailsAction(private val fragment: VodRelatedMovieListFragment): Function1<GetCastDetailsOutput, Unit> {
    override fun invoke(it: GetCastDetailsOutput) {
        fragment.showLoading(false)
        fragment.vodCastDetailsCell?.setData(it.cast)
        fragment.vodCastRelatedVideosCell?.scrollSlidingTextTabStrip?.addTextTab(0, "آثار " + it.cast?.castName)
        fragment.vodCastRelatedVideosCell?.scrollSlidingTextTabStrip?.finishAddingTabs()
    }
}
