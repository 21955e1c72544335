/*
 * Shows a titled horizontal list of section cards over a background image, fades and slides the
 * image as the list scrolls, and pages in more cards through NotificationCenter. bindSectionItem
 * stores the CollectionSection, and the adapter reads that section's item list directly. The
 * adapter and layout manager are installed only in a block posted to the RecyclerView after
 * setupViews inflates the layout during construction. Scrolling near the end makes the load-more
 * listener post loadMoreNotification with the section id and next-page token. A matching
 * sectionDetailsNotification appends its items to the same list and notifies the adapter of the
 * inserted range. The observer and the load-more listener are added on attach and removed on
 * detach.
 */
package ir.jallavan.services.ui.customview.homePageCells

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cells.SectionBindable
import cells.SectionCardView

import ir.jallavan.messenger.AndroidUtilities
import ir.jallavan.messenger.NotificationCenter
import ir.jallavan.rghapp.ThemeManager
import ir.medu.shad.R
import ir.velsavan.iptv.helper.ImageLoadHelper

import kotlin.math.abs

import model.CollectionSection
import model.SectionDetailsItem
import model.SectionItem

import org.appp.messenger.voip.ui.UserConfig

import recycler.SectionViewHolder
import recycler.SpaceItemDecoration

import utils.DensityUtils
import utils.EndlessScrollListener

class CollectionListWithBGView @JvmOverloads constructor(
    context: Context
) : FrameLayout(context), SectionBindable, NotificationCenter.NotificationDelegate {

    /**
     * Assigned in setupViews during init, so any method called after construction can use it.
     */
    private lateinit var recyclerView: RecyclerView
    private var backgroundImage: ImageView? = null
    private var title: TextView? = null
    /**
     * Holds the adapter created inside the posted block of setupRecyclerView. Until that block
     * runs it is null, so notify calls before then do nothing, and the first layout reads section
     * directly through getItemCount.
     */
    private var adapter: RecyclerView.Adapter<SectionViewHolder>? = null
    /**
     * The bound section. The adapter reads items straight from it, and didReceivedNotification
     * grows its items list in place.
     */
    private var section: CollectionSection? = null
    /**
     * Compared with incoming section details so that only this section's pages are appended, and
     * sent as the first argument of load-more requests.
     */
    private var sectionId: String? = null
    /**
     * Null whenever no load-more listener is on the RecyclerView; attachLoadMoreListener relies on
     * that null to avoid adding a second one.
     */
    private var loadMoreListener: EndlessScrollListener? = null
    /**
     * Read once at construction, so observer registration, its removal and the load-more posts all
     * use the same account's NotificationCenter even if the selected account changes later.
     */
    private val accountId = UserConfig.selectedAccount
    /**
     * 8 dp in pixels, used as the left and right margin of every card.
     */
    private val spacing: Int = DensityUtils.dpToPx(context, 8).toInt()

    init {
        setupViews()
    }

    private fun setupViews() {
        LayoutInflater.from(context).inflate(
            R.layout.svc_collection_view,
            this,
            true
        ).apply {
            backgroundImage = findViewById(R.id.img_background)
            title = findViewById(R.id.txt_title)
            findViewById<ProgressBar>(R.id.pb_loading)
            recyclerView = findViewById(R.id.rv_contents)

            title?.setTextColor(ThemeManager.getColor("services_title_color"))

            setupRecyclerView()
        }
    }

    private fun setupRecyclerView() {
        // Running sum of horizontal dx values, captured by the scroll listener below; it starts at
        // zero for each setup.
        var overallXScroll = 0
        // The fade and slide apply only while the scroll total is within 230 dp; past that the
        // image keeps the last values set.
        val maxOffset = AndroidUtilities.dp(230f)
        // Largest slide of the background, reached when the scroll total equals maxOffset.
        val translationRate = AndroidUtilities.dp(50f)
        val mLayoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                // Every child's width is forced here. Non-landscape divides by 3.4 and landscape
                // by 7.4, so a q0() value of 1020 gives widths of 300 and 137. Returning true
                // accepts the rewritten params.
                val numberOfItemsOnScreen =
                    when (this@CollectionListWithBGView.context.resources.configuration.orientation) {
                        Configuration.ORIENTATION_LANDSCAPE -> 7f
                        else -> 3f
                    }

                lp?.apply {
                    width = (q0() / (numberOfItemsOnScreen + .4f)).toInt()
                }

                return true
            }
        }

        recyclerView.apply {
            // Runs later on the UI thread, so bindSectionItem may be called before any adapter
            // exists; getItemCount picks up the bound section once this block installs the
            // adapter.
            post {
                // The count check keeps a repeated run from stacking a second spacing decoration.
                if (itemDecorationCount == 0)
                    addItemDecoration(SpaceItemDecoration(AndroidUtilities.dp(240f)))
                isNestedScrollingEnabled = false
                layoutManager = mLayoutManager
                adapter = object : RecyclerView.Adapter<SectionViewHolder>() {
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
                        return SectionViewHolder(
                            SectionCardView(recyclerView.context)
                                .apply {
                                    layoutParams = ConstraintLayout.LayoutParams(
                                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                                    ).apply {
                                        setMargins(spacing, 0, spacing, 0)
                                    }
                                }
                        )
                    }

                    // Binds straight from section.items by position, so the list must change only
                    // together with a matching notify call.
                    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) = (holder.itemView as SectionCardView).setData(section?.items?.get(position))

                    override fun getItemCount(): Int = section?.items?.size ?: 0
                }.also {
                    // Publishes the adapter to the field so that bindSectionItem and
                    // didReceivedNotification can notify it.
                    this@CollectionListWithBGView.adapter = it
                }

                // Fades and shifts the background image while the list scrolls over it
                setOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Example: at half of maxOffset, alpha is 1 - 0.35 = 0.65 and the slide is
                        // about 25 dp; at the full offset, alpha is 0.3 and the slide equals
                        // translationRate. The translation uses integer division, so it moves in
                        // whole pixels, and abs() treats scrolling in either direction the same.
                        if (abs(overallXScroll) in 1..maxOffset) {
                            backgroundImage?.alpha =
                                1f - (abs(overallXScroll).toDouble() * 0.7 / maxOffset.toDouble()).toFloat()
                            backgroundImage?.translationX =
                                (abs(overallXScroll) * translationRate / maxOffset).toFloat()
                            backgroundImage?.requestLayout()
                        }
                        overallXScroll += dx
                    }
                })
            }
        }
    }

    /**
     * Replaces the section, title and background, refreshes the whole list, then rebuilds the
     * load-more listener for the new section.
     */
    override fun bindSectionItem(sectionItem: SectionItem, position: Int) {
        sectionId = sectionItem.sectionId
        // Content of any other type leaves section null, so getItemCount returns 0 and onLoadMore
        // posts nothing.
        val sectionContent = (sectionItem.content as? CollectionSection)
        section = sectionContent
        title?.text = sectionItem.footerData?.title
        // A null background URL leaves the previous image in place.
        sectionContent?.backgroundUrl?.let { ImageLoadHelper.changeBackgroundImage(context, backgroundImage, it) }
        adapter?.notifyDataSetChanged()

        recyclerView.apply {
            // Removes every listener added with addOnScrollListener, including the load-more one;
            // the fade listener was set through setOnScrollListener and is not in that list.
            clearOnScrollListeners()
            // The cleared load-more listener is dropped too, so a new one is attached.
            loadMoreListener = null
            attachLoadMoreListener()
            onFlingListener = null

            androidx.recyclerview.widget.q_2().b(this)
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.sectionDetailsNotification) {
            if (args.isNotEmpty() && args[0] is SectionDetailsItem) {
                val details = args[0] as SectionDetailsItem
                if (details.sectionId == sectionId) {
                    // Example: with 10 items before and 5 arriving, an insert of 5 is reported at
                    // position 10. A null section or items list gives a count of 0.
                    val countBefore = section?.items?.size ?: 0
                    // The details' items are appended
                    section?.items?.let {
                        it.addAll(details.items.orEmpty())
                    }
                    section?.let {
                        // The next page comes from the details. onLoadMore posts only when
                        // hasContinue is exactly true.
                        it.nextPageToken = details.nextPageToken
                    }
                    section?.let {
                        it.hasContinue = details.hasContinue
                    }
                    adapter?.let {
                        it.notifyItemRangeInserted(countBefore, (section?.items?.size ?: 0) - countBefore)
                    }
                }
            }
        }
    }

    /**
     * Does nothing while a listener already exists, so bind and attach can both call it.
     */
    fun attachLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = object : EndlessScrollListener() {
                // currentPage is only logged; the request is keyed by sectionId and nextPageToken,
                // with null in the second argument slot.
                override fun onLoadMore(currentPage: Int) {
                    Log.i("<>", "onLoadMore, currentPage($currentPage), hasContinue(${section?.hasContinue})")
                    if (section?.hasContinue == true) {
                        NotificationCenter.getInstance(accountId).postNotificationName(
                            NotificationCenter.loadMoreNotification,
                            sectionId,
                            null,
                            section?.nextPageToken
                        )
                    }
                }
            }
            // The threshold is set before the listener is added, so the first scroll event already
            // uses it.
            loadMoreListener!!.setThreshold(100)
            recyclerView.addOnScrollListener(loadMoreListener!!)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restores the load-more listener that onDetachedFromWindow dropped and subscribes to page
        // results; detach undoes both.
        attachLoadMoreListener()
        NotificationCenter.getInstance(accountId).addObserver(
            this,
            NotificationCenter.sectionDetailsNotification
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the field after removal lets the next attach build a fresh listener instead of
        // skipping.
        loadMoreListener?.let { recyclerView.removeOnScrollListener(it) }
        loadMoreListener = null
        NotificationCenter.getInstance(accountId).removeObserver(
            this,
            NotificationCenter.sectionDetailsNotification
        )
    }
}
