/*
 * Covers its area with a solid background color and centers a 48 dp spinner and a 48 dp retry
 * image in the same spot. setMode records the mode and shows exactly one of the two.
 */
package ir.jallavan.vod.ui.customViews

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import ir.cytatra.messenger.AndroidUtilities.dp
import ir.medu.shad.R

/** A full-size overlay: a spinner while loading, or the retry image after a failure. */
class VodLoadingCell(context: Context) : FrameLayout(context) {
    enum class LoadingMode { LOADING, RETRY }

    /**
     * Starts as LOADING, which matches the initial visibilities: the spinner is shown and the
     * retry image is GONE.
     */
    var loadingMode = LoadingMode.LOADING
        private set
    private val progressBar = ProgressBar(context)
    private val retryView = ImageView(context).apply {
        // The id lets the retry image be found by id from outside the cell.
        id = R.id.vod_retry
        setImageResource(R.drawable.vod_retry)
        visibility = GONE
    }

    init {
        setBackgroundColor(Color.parseColor("#101010"))
        addView(progressBar, LayoutParams(dp(48f), dp(48f), Gravity.CENTER))
        addView(retryView, LayoutParams(dp(48f), dp(48f), Gravity.CENTER))
    }

    fun setMode(mode: LoadingMode) {
        loadingMode = mode
        progressBar.visibility = if (mode == LoadingMode.LOADING) VISIBLE else GONE
        retryView.visibility = if (mode == LoadingMode.RETRY) VISIBLE else GONE
    }
}
