/*
 * Shows the cast's name as a bold, centered 20 sp title with 48 dp of space above it. setData
 * refills it, and a null cast or a null name clears the text.
 */
package ir.jallavan.vod.ui.customViews

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import ir.cytatra.messenger.AndroidUtilities.dp
import ir.jallavan.vod.domain.model.Cast

/** The cast page's header row: the cast's name. */
class VodCastDetailsCell(context: Context) : FrameLayout(context) {
    val nameView = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 20f
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        setPadding(dp(16f), dp(48f), dp(16f), dp(16f))
    }

    init {
        addView(nameView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setData(cast: Cast?) {
        nameView.text = cast?.castName
    }
}
