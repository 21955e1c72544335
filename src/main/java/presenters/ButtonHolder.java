/*
 * Creates LoadingButton views titled from ButtonItems. Each LoadingButton stacks a centered
 * ProgressBar over a full-width Button inside a FrameLayout; callers add itemView to their layout
 * and call showLoading and hideLoading around a request.
 */
package presenters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ir.velsavan.iptv.model.ButtonItem;

/** Makes the login screens' buttons, which show a spinner while their request runs. */
public class ButtonHolder {
    private final Context context;

    public ButtonHolder(Context context) {
        this.context = context;
    }

    public LoadingButton create(ButtonItem item) {
        return new LoadingButton(context, item);
    }

    public static class LoadingButton {
        public final FrameLayout itemView;
        public final Button button;
        private final ProgressBar progress;

        LoadingButton(Context context, ButtonItem item) {
            itemView = new FrameLayout(context);
            button = new Button(context);
            button.setText(item.title);
            progress = new ProgressBar(context);
            // The spinner starts hidden, so a new button looks idle until showLoading.
            progress.setVisibility(View.GONE);
            itemView.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // Added after the button, the spinner is drawn on top of it, and CENTER places it in
            // the middle of the frame.
            itemView.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        /** The button stops taking taps while the spinner shows. */
        public void showLoading() {
            button.setEnabled(false);
            progress.setVisibility(View.VISIBLE);
        }

        public void hideLoading() {
            // Re-enables taps; calls should pair with showLoading, because nothing counts nested
            // calls.
            button.setEnabled(true);
            progress.setVisibility(View.GONE);
        }
    }
}
