/*
 * Lays menu items out in a horizontal row, each 48 by 56 dp. Each item is styled with its parent
 * bar's colours as it is added, and item taps reach the bar through parentActionBar.
 */
package ir.cytatra.ui.ActionBar;

import android.content.Context;
import android.widget.LinearLayout;

import ir.cytatra.ui.helpers.LayoutHelper;

/** The bar's row of icon items. */
public class ActionBarMenu extends LinearLayout {
    final ActionBar parentActionBar;

    public ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        parentActionBar = actionBar;
        setOrientation(HORIZONTAL);
    }

    public void clearItems() {
        removeAllViews();
    }

    /** An icon item; it carries its id as its tag. */
    public ActionBarMenuItem addItem(int id, int icon) {
        // The item is styled before it is added, so it matches the bar's current colours. Later
        // colour changes reach it through the bar's styleItems.
        ActionBarMenuItem item = new ActionBarMenuItem(getContext(), this, id);
        item.setImageResource(icon);
        parentActionBar.styleItem(item);
        addView(item, LayoutHelper.createLinear(48, 56, 0));
        return item;
    }
}
