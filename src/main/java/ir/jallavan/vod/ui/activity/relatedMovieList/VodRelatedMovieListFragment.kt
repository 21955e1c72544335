/*
 * Shows a cast member's details and their related media as a two-row vertical list over a black
 * background, with a back button and a loading/retry overlay on top. onFragmentCreate fixes the
 * row layout, and createView then builds the two view models, the list, its scroll-limiting layout
 * manager and the overlays. It also hands the fragment to the loading, failure and success handler
 * builders of both use cases. The adapter stores each cell it creates in a fragment field, and the
 * scroll callbacks share allowPullingDown and buttonBack with the fragment.
 */
package ir.jallavan.vod.ui.activity.relatedMovieList

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.jallavan.common.domain.model.State
import ir.jallavan.common.utils.extentions.with
import ir.jallavan.ui.ActionBar.LifecycleAwareBaseFragment
import ir.jallavan.vod.ui.customViews.VodCastDetailsCell
import ir.jallavan.vod.ui.customViews.VodCastRelatedVideosCell
import ir.jallavan.vod.ui.customViews.VodLoadingCell
import ir.medu.shad.R
import ir.cytatra.rghapp.components.RecyclerListView

import ir.cytatra.messenger.AndroidUtilities
import ir.cytatra.messenger.AndroidUtilities.dp
import ir.velsavan.iptv.ApplicationLoader
import ir.cytatra.ui.helpers.LayoutHelper

/**
 * The same id is passed to both view model factories, so cast details and related media are
 * requested for one key.
 */
class VodRelatedMovieListFragment(private val id : String) : LifecycleAwareBaseFragment() {

    private var castDetailsViewModel: VodCastDetailsViewModel? = null
    var relatedMoviesViewModel: VodRelatedMediaViewModel? = null

    override fun onResume() {
        super.onResume()
        ApplicationLoader.activityManager.applyTheme(true)
    }

    override fun onFragmentCreate(): Boolean {
        super.onFragmentCreate()
        // Row indices must exist before createView attaches the adapter, because getItemCount
        // reads rowCount.
        updateRowsIds()
        return true
    }

    var layoutManager: LinearLayoutManager? = null
    var listView: RecyclerListView? = null
    private var loadingView: VodLoadingCell? = null
    private var listAdapter: ListAdapter? = null
    var vodCastDetailsCell: VodCastDetailsCell? = null
    var vodCastRelatedVideosCell: VodCastRelatedVideosCell? = null
    private var rowCount = 0
    private var castDetailsRow = 0
    var castRelatedMoviesRow = 0
    /**
     * True only while the related videos cell is attached to the window; the adapter's attach and
     * detach callbacks keep it in step.
     */
    private var vodCastRelatedVideosLayoutAttached = false
    val whitePaint = Paint()

    override fun createView(context: Context): View {
        super.createView(context)
        // There is no action bar; the back ImageView added further down is the only navigation
        // control.
        actionBar = null
        // ViewModelProvider scoped to this fragment returns the stored instance if one exists, so
        // both view models persist across view recreation.
        castDetailsViewModel = ViewModelProvider(this, VodCastDetailsViewModel.VodCastDetailsViewModelFactory(id)).get(VodCastDetailsViewModel::class.java)
        relatedMoviesViewModel = ViewModelProvider(this, VodRelatedMediaViewModel.VodMediaDetailViewModelFactory(id)).get(VodRelatedMediaViewModel::class.java)

        val fragmentView = FrameLayout(context)


        listAdapter = ListAdapter(context)
        layoutManager = object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {

            // Limits scrolling while the first row is pulled down below its resting offset
            override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
                var adjustedDy = dy
                // When row 0 is not laid out, findViewByPosition returns null and dy passes
                // through unchanged.
                val firstView = layoutManager!!.findViewByPosition(0)
                if (firstView != null) {
                    // Gap between row 0's top and an 88dp offset; positive means the list is
                    // pulled down past it. For example, top 300px with dp(88) = 264px gives 36.
                    val newPaddingTop = firstView.top - dp(88f)
                    // Outside pulling mode, a dy below the gap (say 10 against 36) is raised to
                    // 36, so the list scrolls up and row 0 snaps back to the offset. Only phones
                    // turn pulling mode on here.
                    if (!allowPullingDown && newPaddingTop > adjustedDy) {
                        if (!AndroidUtilities.isTablet()) {
                            allowPullingDown = true
                        }
                        adjustedDy = newPaddingTop
                    } else if (allowPullingDown) {
                        // In pulling mode, a dy below the gap is halved during a finger drag,
                        // which gives resistance, while settling passes it whole. A dy at or above
                        // the gap ends pulling and is clamped, so 50 against 36 becomes 36 and the
                        // list stops at the offset.
                        if (adjustedDy < newPaddingTop) {
                            if (listView != null && listView!!.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                adjustedDy /= 2
                            }
                        } else {
                            allowPullingDown = false
                            adjustedDy = newPaddingTop
                        }
                    }
                }
                return super.scrollVerticallyBy(adjustedDy, recycler, state)
            }

            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }
        listView = RelatedMovieListListView(context, this)
        listView!!.setVerticalScrollBarEnabled(false)
        val itemAnimator: DefaultItemAnimator = object : DefaultItemAnimator() {
            override fun runPendingAnimations() {
                // The extra animator invalidates the list on every frame for moveDuration, 220 ms,
                // so the list redraws while items move.
                if (isRunning) { // queued or still running (the queues themselves are private in androidx)
                    val animator = ValueAnimator.ofFloat(0f, 1f)
                    animator.addUpdateListener { if (listView != null) listView!!.invalidate() }
                    animator.duration = moveDuration
                    animator.start()
                }
                super.runPendingAnimations()
            }

            override fun getAddDuration(): Long {
                return 220
            }

            override fun getMoveDuration(): Long {
                return 220
            }

            override fun getRemoveDuration(): Long {
                return 220
            }
        }
        // With change animations off, an item change is not animated.
        itemAnimator.supportsChangeAnimations = false
        listView!!.itemAnimator = itemAnimator
        listView!!.clipToPadding = false
        listView!!.setHideIfEmpty(false)
        listView!!.setBackgroundColor(Color.BLACK)
        listView!!.layoutManager = layoutManager
        listView!!.setGlowColor(0)
        listView!!.adapter = listAdapter

        // Both subscriptions are bound to viewLifecycleOwner, and each handler builder receives
        // this fragment.
        relatedMoviesViewModel?.getCastMediaUseCase()?.liveData?.with(viewLifecycleOwner)?.callbacks {
            onLoading(castMediasLoading(this@VodRelatedMovieListFragment))
            onFailed(castMediasFailed(this@VodRelatedMovieListFragment))
            onSuccess(castMediasSuccess(this@VodRelatedMovieListFragment))
        }

        castDetailsViewModel?.getCastDetailsUseCase()?.liveData?.with(viewLifecycleOwner)?.callbacks {
            onLoading(castDetailsLoading(this@VodRelatedMovieListFragment))
            onFailed(castDetailsFailed(this@VodRelatedMovieListFragment))
            onSuccess(castDetailsSuccess(this@VodRelatedMovieListFragment))
        }

        loadingView = VodLoadingCell(context)
        // The retry tap is ignored unless the loading cell is in RETRY mode. It reloads the related
        // media, and the cast details when those failed.
        loadingView?.findViewById<ImageView>(R.id.vod_retry)?.setOnClickListener {
            if (loadingView?.loadingMode == VodLoadingCell.LoadingMode.RETRY) {
                relatedMoviesViewModel?.getCastMediaUseCase()?.retry()
                castDetailsViewModel?.getCastDetailsUseCase()?.takeIf { it.liveData.value is State.Failed }?.retry()
            }
        }

        fragmentView.setBackgroundColor(Color.parseColor("#101010"))

        fragmentView.addView(listView)
        buttonBack = ImageView(context)
        buttonBack?.setImageResource(R.drawable.ic_ab_back)
        // The rotation mirrors the back arrow, which sits at the top right.
        buttonBack?.rotation = 180f
        buttonBack?.setOnClickListener {
            finishFragment()
        }
        buttonBack?.setPadding(dp(8f), dp(8f), dp(8f), dp(8f))
        // It is added after listView, so the button draws above the list.
        fragmentView.addView(buttonBack, LayoutHelper.createFrame(dp(16f), dp(16f).toFloat(), Gravity.TOP or Gravity.RIGHT, 0f, dp(4f).toFloat(), dp(2f).toFloat(), 0f))
        listView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                // The button hides once a downward scroll passes a tenth of the screen height and
                // reappears when an upward scroll returns within it. On a 2000px screen the
                // threshold is 200, so an offset of 250 hides it and 180 shows it again.
                if (dy > 0) {
                    val verticalOffset = rv.computeVerticalScrollOffset()
                    if (verticalOffset > AndroidUtilities.getScreenHeight() / 10) {
                        buttonBack?.alpha = 0f
                        buttonBack?.visibility = View.GONE
                    }
                } else if (dy < 0) {
                    val verticalOffset = rv.computeVerticalScrollOffset()
                    if (verticalOffset <= AndroidUtilities.getScreenHeight() / 10) {
                        buttonBack?.alpha = 1f
                        buttonBack?.visibility = View.VISIBLE
                    }
                }
            }
        })
        // Added last, so while visible the overlay covers both the list and the back button.
        fragmentView.addView(loadingView)

        this.fragmentView = fragmentView
        return fragmentView
    }

    /**
     * Sets RETRY mode, the only mode in which the retry listener reloads anything.
     */
    internal fun showRetry() {
        loadingView?.setMode(VodLoadingCell.LoadingMode.RETRY)
        loadingView?.visibility = View.VISIBLE
    }

    /**
     * The mode is reset to LOADING even when hiding, so a hidden overlay never keeps retry mode.
     */
    internal fun showLoading(show: Boolean) {
        loadingView?.setMode(VodLoadingCell.LoadingMode.LOADING)
        loadingView?.visibility = if (show) View.VISIBLE else View.GONE
    }


    /**
     * Shared with the layout manager's scrollVerticallyBy; the shown code sets it true only when
     * the device is not a tablet.
     */
    var allowPullingDown = false
    private var buttonBack: ImageView? = null

    /**
     * Rows are not selectable, and each view type maps to exactly one cell class.
     */
    private inner class ListAdapter(private val mContext: Context) : RecyclerListView.SelectionAdapter() {
        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View?
            when (viewType) {
                1 -> {
                    // Each creation overwrites the field, so it always refers to the most recently
                    // created details cell.
                    vodCastDetailsCell = VodCastDetailsCell(mContext)
                    view = vodCastDetailsCell
                }
                2 -> {
                    vodCastRelatedVideosCell = VodCastRelatedVideosCell(mContext)
                    view = vodCastRelatedVideosCell
                }
                else -> view = null
            }
            view?.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            // This is an identity check against the latest related videos cell; other holders
            // leave the flag alone.
            if (holder.itemView === vodCastRelatedVideosCell) {
                vodCastRelatedVideosLayoutAttached = true
            }
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            if (holder.itemView === vodCastRelatedVideosCell) {
                vodCastRelatedVideosLayoutAttached = false
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Nothing is bound per position, and the view type result is discarded.
            getItemViewType(position)
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * With the indices from updateRowsIds, position 0 gives type 1 (details) and position 1
         * gives type 2 (related videos).
         */
        override fun getItemViewType(position: Int): Int {
            when (position) {
                castDetailsRow -> return 1
                castRelatedMoviesRow -> return 2
                else -> return 0
            }
        }

    }

    /**
     * Resets both indices to -1, then assigns them in order: details at 0 and related movies at 1,
     * leaving rowCount at 2.
     */
    private fun updateRowsIds() {
        var i = 0
        rowCount = 0
        castDetailsRow = -1
        castRelatedMoviesRow = -1

        castDetailsRow = i
        rowCount++
        i++

        castRelatedMoviesRow = i
        rowCount++
    }




}
