/*
 * Centres a 24dp RadialProgressView in a frame whose height is always 48dp, whatever height the
 * parent offers.
 */
package app.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import ir.cytatra.messenger.AndroidUtilities;
import ir.cytatra.rghapp.components.RadialProgressView;
import ir.cytatra.ui.helpers.LayoutHelper;

/** A row that shows work in progress (members loading, a member being added): a spinner. */
public class ProfileItemView extends FrameLayout {
    public ProfileItemView(Context context) {
        super(context);
        RadialProgressView progressView = new RadialProgressView(context);
        progressView.setSize(AndroidUtilities.dp(24));
        addView(progressView, LayoutHelper.createFrame(-1, -1, Gravity.CENTER));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec passes through unchanged while the height is forced to exactly 48dp, so
        // the row keeps one height in any list.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY));
    }
}
