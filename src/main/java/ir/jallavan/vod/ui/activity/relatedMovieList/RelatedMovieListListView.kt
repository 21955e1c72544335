/*
 * Extends the shared list view with behaviour driven by its owning fragment. A velocity tracker is
 * obtained on touch down, fed on move and recycled on up or cancel. After the base class handles
 * an up or cancel, the fragment's list snaps its first row back toward 88dp from the top, but only
 * when pulling down is allowed. Invalidation is passed on to the fragment's root view, and moved
 * rows get a white backdrop while item animations run.
 */
package ir.jallavan.vod.ui.activity.relatedMovieList

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View

import ir.cytatra.rghapp.components.RecyclerListView

import ir.cytatra.messenger.AndroidUtilities
import org.rbmain.ui.Components.CubicBezierInterpolator

class RelatedMovieListListView constructor(context: Context,
                                            private val fragment: VodRelatedMovieListFragment) : RecyclerListView(context) {
    private var velocityTracker: VelocityTracker? = null

    /**
     * Excludes the fragment's related-videos cell from selection; every other child may be
     * selected.
     */
    override fun allowSelectChildAtPosition(child: View): Boolean {
        return child != fragment.vodCastRelatedVideosCell
    }

    override fun hasOverlappingRendering(): Boolean {
        return false
    }

    /**
     * Returning false keeps focus from moving into child rows.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return false
    }

    override fun invalidate() {
        super.invalidate()
        if (fragment.fragmentView != null) {
            fragment.fragmentView!!.invalidate()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain()
            } else {
                velocityTracker!!.clear()
            }
            velocityTracker!!.addMovement(event)
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (velocityTracker != null) {
                velocityTracker!!.addMovement(event)
                velocityTracker!!.computeCurrentVelocity(1000)
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (velocityTracker != null) {
                velocityTracker!!.recycle()
                velocityTracker = null
            }
        }
        // The base handling runs after the tracker update and before the snap, so the snap starts
        // from where the base class left the list.
        val result = super.onTouchEvent(event)
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (fragment.allowPullingDown) {
                val child = layoutManager?.findViewByPosition(0)
                if (child != null && fragment.listView != null) {
                    // Scrolls by the gap between row 0's top and 88dp. For example, a top of 300px
                    // at 3x density (264px) scrolls 36px. Nothing happens unless row 0 is laid
                    // out.
                    fragment.listView!!.smoothScrollBy(0, child.top - AndroidUtilities.dp(88f), CubicBezierInterpolator.EASE_OUT_QUINT)
                }
            }
        }
        return result
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // While items animate, paint a white backdrop behind rows that are being moved
        if (itemAnimator!!.isRunning && child.background == null && child.translationY != 0f) {
            // Only the cast-related-movies row, while partly faded, gets a scaled paint alpha: a
            // list alpha of 1 and a child alpha of 0.5 give 127, and the alpha is restored to the
            // list's alpha after drawing.
            val fadingRow = fragment.listView!!.getChildAdapterPosition(child) == fragment.castRelatedMoviesRow && child.alpha != 1f
            if (fadingRow) {
                fragment.whitePaint.alpha = (255 * fragment.listView!!.alpha * child.alpha).toInt()
            }
            canvas.drawRect(fragment.listView!!.x, child.y, fragment.listView!!.x + fragment.listView!!.measuredWidth, child.y + child.height, fragment.whitePaint)
            if (fadingRow) {
                fragment.whitePaint.alpha = (255 * fragment.listView!!.alpha).toInt()
            }
        }
        return super.drawChild(canvas, child, drawingTime)
    }
}
