/*
 * Runs VodRelatedMovieListFragment against a StubServer whose VodHandler holds cast records and
 * their media lists. vodApiUrl is pointed at the server before the activity is built. Each test
 * seeds cast data with seed, presents the fragment with open, and then pumps the main looper in
 * waitFor until the loading cell is gone and the cells are filled. The properties below look up
 * the fragment's views on every read, so they only work after open. Tests cover the loading and
 * retry states, the tab and status bar, the back button's reaction to scrolling, and the limit on
 * pulling the list down.
 */
package ir.jallavan.vod.ui.activity.relatedMovieList

import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ir.jallavan.common.domain.model.State
import ir.jallavan.vod.ui.customViews.VodLoadingCell
import ir.jallavan.vod.ui.customViews.VodLoadingCell.LoadingMode
import ir.medu.shad.R
import ir.velsavan.iptv.AppConstants
import ir.velsavan.iptv.LaunchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.VodHandler
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VodRelatedMovieListFragmentTest {
    /**
     * Started when the test instance is built and stopped in tearDown after each test.
     */
    private val server = StubServer().start()
    private val vod = VodHandler.register(server)
    private lateinit var activity: LaunchActivity
    private lateinit var fragment: VodRelatedMovieListFragment

    @Before
    fun setUp() {
        AppConstants.vodApiUrl = server.url() + "vod/"
        activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Registers the cast under id and adds medias entries titled "film 0", "film 1" and so on; for
     * example, 3 gives "film 0" to "film 2".
     */
    private fun seed(id: String, name: String, medias: Int) {
        vod.putCast(id, name)
        repeat(medias) { vod.addMedia(id, "film $it") }
    }

    private fun open(id: String) {
        fragment = VodRelatedMovieListFragment(id)
        assertTrue(activity.presentFragment(fragment))
        // lay the list out at once, so the cells exist before the answers arrive
        val root = activity.actionBarLayout
        root.measure(MeasureSpec.makeMeasureSpec(root.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(root.height, MeasureSpec.EXACTLY))
        root.layout(0, 0, root.width, root.height)
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls for at most 10 seconds. Each round sleeps 10 ms so the server threads can answer,
        // then advances the paused main looper by 20 ms to deliver results. Once the deadline
        // passes, check throws IllegalStateException with "timed out".
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private val retry get() = fragment.fragmentView.findViewById<ImageView>(R.id.vod_retry)!!
    /**
     * The loading cell is reached through the retry button, whose parent it is.
     */
    private val loading get() = retry.parent as VodLoadingCell
    private val medias get() = fragment.vodCastRelatedVideosCell!!.mediasList
    /**
     * Counts as loaded only when the loading cell is gone, at least one media view exists and the
     * details cell shows a name.
     */
    private val loaded get() = loading.visibility == View.GONE && medias.childCount > 0 && fragment.vodCastDetailsCell!!.nameView.text.isNotEmpty()
    private val listView get() = fragment.listView!!
    /**
     * Each read attaches a new observer to the use case's LiveData and returns the list that
     * observer fills. Since observeForever delivers the current value at once, the list must be
     * read right before the action it should record.
     */
    private val mediaStates get() = mutableListOf<State<*>>().also { states -> fragment.relatedMoviesViewModel!!.getCastMediaUseCase().liveData.observeForever { states += it } }

    @Test
    fun opensCastPageWithDetailsMediasAndTab() {
        seed("c1", "Ali", 2)
        open("c1")
        // Right after open no answer has arrived yet, so the cell is visible in LOADING mode.
        assertEquals(View.VISIBLE, loading.visibility)
        assertEquals(LoadingMode.LOADING, loading.loadingMode)
        waitFor { loaded && medias.childCount == 2 }
        assertEquals("Ali", fragment.vodCastDetailsCell!!.nameView.text.toString())
        assertEquals("film 1", (medias.getChildAt(1) as TextView).text.toString())
        val tab = fragment.vodCastRelatedVideosCell!!.scrollSlidingTextTabStrip!!.tabsContainer.getChildAt(0) as TextView
        assertEquals("آثار Ali", tab.text.toString())
        assertEquals(Color.parseColor("#101010"), activity.window.statusBarColor)
    }

    @Test
    fun failureShowsRetryAndTapLoadsMediasOnceDataAppears() {
        // Nothing is seeded for c2, so the first request fails and the cell turns to RETRY. The
        // data is seeded only afterwards, so the tap's request can succeed.
        open("c2")
        waitFor { loading.loadingMode == LoadingMode.RETRY }
        assertEquals(View.VISIBLE, loading.visibility)
        seed("c2", "Sara", 3)
        val states = mediaStates
        retry.performClick()
        assertEquals(LoadingMode.LOADING, loading.loadingMode)
        retry.performClick() // loading mode: ignored
        // Two clicks must yield a single Loading state among those recorded since mediaStates was
        // read.
        assertEquals(1, states.count { it is State.Loading })
        waitFor { loaded && medias.childCount == 3 }
        assertEquals("Sara", fragment.vodCastDetailsCell!!.nameView.text.toString())
    }

    @Test
    fun backButtonHidesOnScrollAndFinishesFragment() {
        seed("c3", "Reza", 30)
        open("c3")
        waitFor { loaded }
        // Child 1 of the fragment's root view is the back button.
        val back = (fragment.fragmentView as ViewGroup).getChildAt(1)
        // Scrolling down past a tenth of the screen height plus 20 px hides the back button, and
        // scrolling up by a tenth shows it fully opaque again. For example, on a 1920 px display
        // the list moves down 212 px, then up 192 px.
        val tenth = activity.resources.displayMetrics.heightPixels / 10
        listView.scrollBy(0, tenth + 20)
        assertEquals(View.GONE, back.visibility)
        listView.scrollBy(0, -tenth)
        assertEquals(View.VISIBLE, back.visibility)
        assertEquals(1f, back.alpha)
        back.performClick()
        // Finishing the only presented fragment leaves no last fragment.
        assertNull(activity.lastFragment)
    }

    @Test
    fun pullDownIsLimitedAndReleaseSnapsBack() {
        seed("c4", "Mina", 30)
        open("c4")
        waitFor { loaded }
        // An upward scroll of 500 px at the top starts a pull.
        listView.scrollBy(0, -500)
        assertTrue(fragment.allowPullingDown)
        listView.scrollBy(0, 30) // while pulling: trimmed to the resting offset, pulling ends
        assertFalse(fragment.allowPullingDown)
        assertEquals(0, listView.computeVerticalScrollOffset())
        listView.scrollBy(0, -500)
        assertTrue(fragment.allowPullingDown)
        // Releasing during a pull must animate the list back to offset 0 and end pulling, which is
        // why the result is waited for.
        listView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        waitFor { !fragment.allowPullingDown }
        assertEquals(0, listView.computeVerticalScrollOffset())
    }
}
