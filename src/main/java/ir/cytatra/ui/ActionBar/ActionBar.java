package ir.cytatra.ui.ActionBar;

import android.content.Context;
import android.widget.FrameLayout;

/** The bar at the top of a fragment-stack screen. */
public class ActionBar extends FrameLayout {
    public ActionBar(Context context) {
        super(context);
    }
}
