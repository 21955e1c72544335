/*
 * Maps each state of the two cast requests (loading, failed and success) to a new action object
 * bound to the given fragment, with one factory per pair.
 */
package ir.jallavan.vod.ui.activity.relatedMovieList

internal fun castMediasLoading(fragment: VodRelatedMovieListFragment) = ShowMediasLoadingAction(fragment)
internal fun castMediasFailed(fragment: VodRelatedMovieListFragment) = ShowMediasRetryAction(fragment)
internal fun castMediasSuccess(fragment: VodRelatedMovieListFragment) = SetMediasAction(fragment)
internal fun castDetailsLoading(fragment: VodRelatedMovieListFragment) = ShowDetailsLoadingAction(fragment)
internal fun castDetailsFailed(fragment: VodRelatedMovieListFragment) = ShowDetailsRetryAction(fragment)
internal fun castDetailsSuccess(fragment: VodRelatedMovieListFragment) = SetDetailsAction(fragment)
