package ir.cytatra.ui.ActionBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import io.reactivex.disposables.CompositeDisposable;

/** A screen of the host's fragment stack (ActionBarLayout). */
public class BaseFragment {
    public View fragmentView;
    public ActionBar actionBar;
    public ActionBarLayout parentLayout;
    public Activity parentActivity;
    public boolean isPaused = true;
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected Dialog visibleDialog;

    public boolean onFragmentCreate() {
        return true;
    }

    public void onFragmentDestroy() {
        compositeDisposable.dispose();
        dismissCurrentDialog();
    }

    public View createView(Context context) {
        return null;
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
        return parentLayout != null && parentLayout.presentFragment(fragment);
    }

    public void finishFragment() {
        if (parentLayout != null) {
            parentLayout.removeFragment(this);
        }
    }

    public void removeSelfFromStack() {
        finishFragment();
    }

    public Dialog showDialog(Dialog dialog) {
        dismissCurrentDialog();
        visibleDialog = dialog;
        dialog.show();
        return dialog;
    }

    public void dismissCurrentDialog() {
        if (visibleDialog != null) {
            visibleDialog.dismiss();
            visibleDialog = null;
        }
    }
}
