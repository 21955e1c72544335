/*
 * Builds a top bar as a FrameLayout. Its back button and menu are created on first request and
 * styled from shared colour fields. Taps on either go through onItemClick to a single listener,
 * with -1 for the back button and the item id for menu items. onMeasure forces the height to 56dp,
 * plus the status bar height when the bar occupies the status bar; this matches the top padding
 * that setOccupyStatusBar sets.
 */
package ir.cytatra.ui.ActionBar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.cytatra.messenger.AndroidUtilities;
import ir.cytatra.ui.helpers.LayoutHelper;

/** The bar at the top of a fragment-stack screen: a back button on the right, menu items on the left. */
public class ActionBar extends FrameLayout {
    private ImageView backButtonImageView;
    private ActionBarMenu menu;
    private OnMenuItemClickListener actionBarMenuOnItemClick;
    /**
     * Zero means icons get no tint.
     */
    private int itemsColor;
    /**
     * Used as the pressed-state background. Zero gives a transparent ColorDrawable.
     */
    private int itemsBackgroundColor;
    /**
     * ActionBarLayout adds the bar over a screen only while this is true and the bar has no
     * parent.
     */
    private boolean addToContainer = true;
    private boolean occupyStatusBar;

    public ActionBar(Context context) {
        super(context);
    }

    /** What a tap on the back button (-1) or a menu item (its id) does. */
    public interface OnMenuItemClickListener {
        void onItemClick(int id);
    }

    public static int getCurrentActionBarHeight() {
        return AndroidUtilities.dp(56);
    }

    public void setActionBarMenuOnItemClick(OnMenuItemClickListener listener) {
        actionBarMenuOnItemClick = listener;
    }

    /**
     * Package-private so the menu and its items can report taps. Without a listener, taps are
     * dropped.
     */
    void onItemClick(int id) {
        if (actionBarMenuOnItemClick != null) {
            actionBarMenuOnItemClick.onItemClick(id);
        }
    }

    public void setBackButtonImage(int resId) {
        // The button is made once, and later calls only swap its icon. It is styled with the
        // colours current at creation, and styleItems restyles it when they change.
        if (backButtonImageView == null) {
            backButtonImageView = new ImageView(getContext());
            backButtonImageView.setScaleType(ImageView.ScaleType.CENTER);
            backButtonImageView.setOnClickListener(view -> onItemClick(-1));
            // The button is 54 by 56 dp, on the top right.
            addView(backButtonImageView, LayoutHelper.createFrame(54, 56, Gravity.TOP | Gravity.RIGHT));
            styleItem(backButtonImageView);
        }
        backButtonImageView.setImageResource(resId);
    }

    public ActionBarMenu createMenu() {
        if (menu == null) {
            // Made once and kept, so later calls return the same menu and its items accumulate
            // until clearItems is called.
            menu = new ActionBarMenu(getContext(), this);
            addView(menu, LayoutHelper.createFrame(-2, 56, Gravity.TOP | Gravity.LEFT));
        }
        return menu;
    }

    /** The icon colour of the back button and menu items; the bar has no action mode. */
    public void setItemsColor(int color, boolean isActionMode) {
        if (isActionMode) {
            return;
        }
        itemsColor = color;
        styleItems();
    }

    /** The pressed colour of the back button and menu items. */
    public void setItemsBackgroundColor(int color, boolean isActionMode) {
        if (isActionMode) {
            return;
        }
        itemsBackgroundColor = color;
        styleItems();
    }

    private void styleItems() {
        if (backButtonImageView != null) {
            styleItem(backButtonImageView);
        }
        // Restyles items added before the colour change. Items added later are styled by
        // ActionBarMenu.addItem.
        for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
            styleItem(menu.getChildAt(i));
        }
    }

    void styleItem(View item) {
        // MULTIPLY keeps the icon's shape and alpha while tinting it, so white icons take the
        // exact colour.
        if (itemsColor != 0) {
            ((ImageView) item).setColorFilter(new PorterDuffColorFilter(itemsColor, PorterDuff.Mode.MULTIPLY));
        }
        // Each item gets its own drawable. Only the pressed state has a colour; other states draw
        // nothing.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(itemsBackgroundColor));
        item.setBackground(background);
    }

    /** A shadow under the bar. */
    public void setCastShadows(boolean value) {
        // 2dp of elevation lets the platform draw the shadow.
        setElevation(value ? AndroidUtilities.dp(2) : 0);
    }

    /** Whether the host adds the bar over the screen's view; false when the screen places it itself. */
    public void setAddToContainer(boolean value) {
        addToContainer = value;
    }

    public boolean getAddToContainer() {
        return addToContainer;
    }

    /** Whether the bar reaches under the status bar (it is then that much taller). */
    public void setOccupyStatusBar(boolean value) {
        occupyStatusBar = value;
        // The padding pushes children below the status bar, and onMeasure adds the same height so
        // the 56dp row keeps its size.
        setPadding(0, value ? AndroidUtilities.statusBarHeight : 0, 0, 0);
    }

    public boolean getOccupyStatusBar() {
        return occupyStatusBar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY ignores the parent's height limit. For example, where 56dp is 147px and the
        // status bar is 63px, an occupying bar measures 210px.
        int height = getCurrentActionBarHeight() + (occupyStatusBar ? AndroidUtilities.statusBarHeight : 0);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
