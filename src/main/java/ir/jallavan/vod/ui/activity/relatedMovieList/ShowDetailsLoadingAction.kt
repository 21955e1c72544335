/*
 * Switches the fragment into its loading state when cast details start loading.
 */
package ir.jallavan.vod.ui.activity.relatedMovieList

internal class ShowDetailsLoadingAction(private val fragment: VodRelatedMovieListFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.showLoading(true)
    }
}
