/*
 * Holds text tabs in a horizontal LinearLayout inside a scroll view with its scrollbar hidden.
 * Callers add the tabs one by one and then call finishAddingTabs to color them.
 */
package ir.jallavan.vod.ui.customViews

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import ir.cytatra.messenger.AndroidUtilities.dp

/** A scrollable row of text tabs; the first tab is the selected one once adding is finished. */
class ScrollSlidingTextTabStrip(context: Context) : HorizontalScrollView(context) {
    val tabsContainer = LinearLayout(context)

    init {
        isHorizontalScrollBarEnabled = false
        addView(tabsContainer)
    }

    fun addTextTab(position: Int, text: String) {
        val tab = TextView(context).apply {
            this.text = text
            textSize = 15f
            gravity = Gravity.CENTER
            setPadding(dp(16f), 0, dp(16f), 0)
        }
        // position indexes into the container's children, so it must lie between 0 and childCount.
        // Each tab is 44 dp tall and as wide as its text plus 16 dp of padding on each side.
        tabsContainer.addView(tab, position, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(44f)))
    }

    fun finishAddingTabs() {
        // Every child must be a TextView for this cast to succeed; index 0 gets the first color
        // and all later tabs the second.
        for (i in 0 until tabsContainer.childCount) {
            (tabsContainer.getChildAt(i) as TextView).setTextColor(if (i == 0) Color.WHITE else Color.GRAY)
        }
    }
}
