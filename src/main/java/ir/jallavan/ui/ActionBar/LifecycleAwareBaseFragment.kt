/*
 * Drives AndroidX lifecycles from the fragment-stack callbacks. onFragmentCreate, onResume,
 * onPause and onFragmentDestroy move the screen's registry, and the last three move the current
 * view owner too. createView retires the old view owner and starts a new one, so observers bound
 * to viewLifecycleOwner stop when the view is rebuilt or the screen goes away.
 */
package ir.jallavan.ui.ActionBar

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import ir.cytatra.ui.ActionBar.BaseFragment

/**
 * A fragment-stack screen with a lifecycle, its own view models, and a view lifecycle that starts
 * with each createView and ends when the screen is destroyed.
 */
open class LifecycleAwareBaseFragment : BaseFragment(), LifecycleOwner, ViewModelStoreOwner {
    private val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry
    override val viewModelStore = ViewModelStore()

    private class ViewLifecycleOwner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    private var viewOwner: ViewLifecycleOwner? = null
    /**
     * Throws if read before the first createView, because viewOwner is still null then.
     */
    val viewLifecycleOwner: LifecycleOwner get() = viewOwner!!

    override fun onFragmentCreate(): Boolean {
        registry.currentState = Lifecycle.State.CREATED
        return super.onFragmentCreate()
    }

    override fun createView(context: Context): View? {
        // The previous view owner is destroyed first, so observers tied to the old view stop
        // before the new owner starts at CREATED.
        viewOwner?.registry?.currentState = Lifecycle.State.DESTROYED
        viewOwner = ViewLifecycleOwner().apply { registry.currentState = Lifecycle.State.CREATED }
        return super.createView(context)
    }

    override fun onResume() {
        super.onResume()
        // LifecycleRegistry steps through the states in between, so moving from CREATED to RESUMED
        // also dispatches ON_START.
        registry.currentState = Lifecycle.State.RESUMED
        viewOwner?.registry?.currentState = Lifecycle.State.RESUMED
    }

    override fun onPause() {
        super.onPause()
        registry.currentState = Lifecycle.State.STARTED
        viewOwner?.registry?.currentState = Lifecycle.State.STARTED
    }

    override fun onFragmentDestroy() {
        viewOwner?.registry?.currentState = Lifecycle.State.DESTROYED
        registry.currentState = Lifecycle.State.DESTROYED
        viewModelStore.clear()
        super.onFragmentDestroy()
    }
}
