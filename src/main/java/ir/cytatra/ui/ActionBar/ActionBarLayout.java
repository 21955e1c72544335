/*
 * Keeps an ordered stack of screens. Each presented screen's view and bar are added as full-size
 * children on top of the earlier ones, and removed again when the screen leaves. Only the top
 * screen runs: presenting pauses the previous top, and removing the top resumes the one below. A
 * screen that declines onFragmentCreate is never added.
 */
package ir.cytatra.ui.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/** The host's stack of fragment-stack screens: the top screen's view is shown over the others. */
public class ActionBarLayout extends FrameLayout {
    /**
     * Ordered bottom to top; the last element is the visible screen.
     */
    public final ArrayList<BaseFragment> fragmentsStack = new ArrayList<>();
    private final Paint headerShadowPaint = new Paint();

    public ActionBarLayout(Context context) {
        super(context);
        headerShadowPaint.setColor(0x1f000000);
    }

    public Activity getParentActivity() {
        // Requires the layout to be built with an Activity context, or this cast throws.
        return (Activity) getContext();
    }

    public BaseFragment getLastFragment() {
        return fragmentsStack.isEmpty() ? null : fragmentsStack.get(fragmentsStack.size() - 1);
    }

    public boolean presentFragment(BaseFragment fragment) {
        // The links are set before onFragmentCreate so the screen can reach its host while
        // creating. A refusal undoes the layout link.
        fragment.parentLayout = this;
        fragment.parentActivity = getParentActivity();
        if (!fragment.onFragmentCreate()) {
            fragment.parentLayout = null;
            return false;
        }
        if (fragment.actionBar == null) {
            // The bar is made before createView so the view can use it.
            fragment.actionBar = fragment.createActionBar(getContext());
        }
        // A view kept from an earlier presentation is reused rather than rebuilt.
        View view = fragment.fragmentView != null ? fragment.fragmentView : fragment.createView(getContext());
        fragment.fragmentView = view;
        BaseFragment previous = getLastFragment();
        if (previous != null && !previous.isPaused) {
            previous.onPause();
        }
        fragmentsStack.add(fragment);
        if (view != null) {
            // The view is detached from any previous parent first, since addView rejects a view
            // that already has one.
            detach(view);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The bar goes on top of the view. A bar already in a parent, or one with addToContainer
        // off, is left where it is.
        if (fragment.actionBar != null && fragment.actionBar.getAddToContainer() && fragment.actionBar.getParent() == null) {
            addView(fragment.actionBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        fragment.onResume();
        return true;
    }

    public void removeFragment(BaseFragment fragment) {
        // Removing a screen that is not on the stack does nothing.
        if (!fragmentsStack.remove(fragment)) {
            return;
        }
        if (!fragment.isPaused) {
            fragment.onPause();
        }
        fragment.onFragmentDestroy();
        detach(fragment.fragmentView);
        detach(fragment.actionBar);
        // The new top is resumed only if it is paused, so removing a lower screen leaves the
        // running top alone.
        BaseFragment last = getLastFragment();
        if (last != null && last.isPaused) {
            last.onResume();
        }
    }

    public void drawHeaderShadow(Canvas canvas, int y) {
        // Draws a 3-pixel band from y downward, in a translucent black.
        canvas.drawRect(0, y, getMeasuredWidth(), y + 3, headerShadowPaint);
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
