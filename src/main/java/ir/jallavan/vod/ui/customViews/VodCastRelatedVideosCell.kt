/*
 * Stacks a tab strip above a vertical list. setCastRelatedVideosData rebuilds the list with one
 * row per media title from the request's output.
 */
package ir.jallavan.vod.ui.customViews

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import ir.cytatra.messenger.AndroidUtilities.dp
import ir.jallavan.vod.domain.model.output.GetCastMediasOutput
import ir.jallavan.vod.ui.activity.relatedMovieList.VodRelatedMediaViewModel

/** The cast page's works row: a tab strip over the list of the cast's medias. */
class VodCastRelatedVideosCell(context: Context) : LinearLayout(context) {
    val scrollSlidingTextTabStrip: ScrollSlidingTextTabStrip? = ScrollSlidingTextTabStrip(context)
    val mediasList = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        orientation = VERTICAL
        addView(scrollSlidingTextTabStrip)
        addView(mediasList)
    }

    @Suppress("UNUSED_PARAMETER")
    fun setCastRelatedVideosData(output: GetCastMediasOutput, viewModel: VodRelatedMediaViewModel?) {
        // Old rows are removed first so that repeated calls don't pile up; when medias is null the
        // list is left empty.
        mediasList.removeAllViews()
        output.medias?.forEach { media ->
            mediasList.addView(TextView(context).apply {
                text = media.title
                setTextColor(Color.WHITE)
                setPadding(dp(16f), 0, dp(16f), 0)
                // Each row is at least 56 dp tall, with 16 dp of padding on each side.
                minHeight = dp(56f)
            })
        }
    }
}
