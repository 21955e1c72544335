/*
 * Holds the state ActionBarLayout sets and reads for one screen: its view, bar, host links and
 * paused flag. Subclasses override onFragmentCreate, createActionBar and createView to build
 * themselves, and the layout calls these in that order, then onResume and onPause as the screen
 * gains and loses the top. One dialog at a time is tracked. Destroying the screen disposes its
 * subscriptions and closes that dialog.
 */
package ir.cytatra.ui.ActionBar;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import io.reactivex.disposables.CompositeDisposable;
import ir.velsavan.iptv.model.FragmentType;

/** A screen of the host's fragment stack (ActionBarLayout). */
public class BaseFragment {
    public View fragmentView;
    public ActionBar actionBar;
    public ActionBarLayout parentLayout;
    public Activity parentActivity;
    /**
     * Starts paused, and the layout calls onResume when the screen is presented.
     */
    public boolean isPaused = true;
    /**
     * Disposed in onFragmentDestroy. RxJava disposes anything added to it after that at once.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected Dialog visibleDialog;
    public FragmentType fragmentType;
    public String fragmentName;
    /** The screen paints its own background. */
    public boolean hasOwnBackground;

    public boolean onFragmentCreate() {
        // Returning false makes presentFragment give up without adding the screen.
        return true;
    }

    public void onFragmentDestroy() {
        compositeDisposable.dispose();
        dismissCurrentDialog();
    }

    public View createView(Context context) {
        // Null is allowed, and the layout then adds no view.
        return null;
    }

    /** The screen's bar, made before createView; none by default. */
    protected ActionBar createActionBar(Context context) {
        return null;
    }

    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    // Transition callbacks of the screens; this host shows and removes screens at once.
    protected AnimatorSet onCustomTransitionAnimation(boolean isOpen, Runnable callback) {
        return null;
    }

    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
    }

    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
    }

    protected void onDialogDismiss(Dialog dialog) {
    }

    public void onResume() {
        isPaused = false;
    }

    public void onPause() {
        isPaused = true;
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    public boolean presentFragment(BaseFragment fragment) {
        // False when the screen has no host or the new screen refuses to be created.
        return parentLayout != null && parentLayout.presentFragment(fragment);
    }

    public void finishFragment() {
        if (parentLayout != null) {
            // Without a host this does nothing.
            parentLayout.removeFragment(this);
        }
    }

    public void removeSelfFromStack() {
        finishFragment();
    }

    public Dialog showDialog(Dialog dialog) {
        // Only one dialog is tracked, so showing another closes the current one first.
        dismissCurrentDialog();
        visibleDialog = dialog;
        dialog.setOnDismissListener(d -> {
            // The identity check keeps a late dismiss of an older dialog from clearing the newer
            // one.
            if (visibleDialog == dialog) {
                visibleDialog = null;
            }
            onDialogDismiss(dialog);
        });
        dialog.show();
        return dialog;
    }

    public void dismissCurrentDialog() {
        if (visibleDialog != null) {
            visibleDialog.dismiss();
            // Cleared here directly, not left to the dismiss listener.
            visibleDialog = null;
        }
    }
}
