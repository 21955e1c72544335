/*
 * Reacts to a failed cast-details request by showing the fragment's retry state; the error value
 * itself is not read.
 */
package ir.jallavan.vod.ui.activity.relatedMovieList

import ir.jallavan.common.domain.model.BaseError

internal class ShowDetailsRetryAction(private val fragment: VodRelatedMovieListFragment) : Function1<BaseError, Unit> {
    override fun invoke(it: BaseError) {
        fragment.showRetry()
    }
}
