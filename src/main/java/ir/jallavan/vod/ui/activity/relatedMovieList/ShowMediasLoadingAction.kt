/*
 * Switches the fragment into its loading state when cast media start loading.
 */
package ir.jallavan.vod.ui.activity.relatedMovieList

internal class ShowMediasLoadingAction(private val fragment: VodRelatedMovieListFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.showLoading(true)
    }
}
