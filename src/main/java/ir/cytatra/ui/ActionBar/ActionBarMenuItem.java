/*
 * Makes an icon item whose tap either reports its id to the bar or, once sub items exist, opens a
 * popup of them. A choice in the popup reports its own id. Sub item ids and texts are kept in two
 * parallel lists that addSubItem always grows together.
 */
package ir.cytatra.ui.ActionBar;

import android.content.Context;
import android.widget.ImageView;
import android.widget.PopupMenu;

import java.util.ArrayList;

/** A bar item: a tap reports its id, or opens the list of its sub items when it has some. */
public class ActionBarMenuItem extends ImageView {
    private final ActionBarMenu parentMenu;
    private final ArrayList<Integer> subItemIds = new ArrayList<>();
    private final ArrayList<CharSequence> subItemTexts = new ArrayList<>();

    public ActionBarMenuItem(Context context, ActionBarMenu menu, int id) {
        super(context);
        parentMenu = menu;
        setTag(id);
        setScaleType(ScaleType.CENTER);
        setOnClickListener(view -> {
            // The choice is made on each tap, so adding a sub item later turns a plain item into a
            // popup opener.
            if (subItemIds.isEmpty()) {
                parentMenu.parentActionBar.onItemClick(id);
            } else {
                showSubItems();
            }
        });
    }

    public void addSubItem(int id, CharSequence text) {
        subItemIds.add(id);
        subItemTexts.add(text);
    }

    private void showSubItems() {
        PopupMenu popup = new PopupMenu(getContext(), this);
        for (int i = 0; i < subItemIds.size(); i++) {
            // The order argument i keeps the popup in the order the sub items were added.
            popup.getMenu().add(0, subItemIds.get(i), i, subItemTexts.get(i));
        }
        popup.setOnMenuItemClickListener(item -> {
            // Returning true marks the choice as handled.
            parentMenu.parentActionBar.onItemClick(item.getItemId());
            return true;
        });
        popup.show();
    }
}
