/*
 * Holds a fixed table from key to colour, filled once in the static initializer, and getColor is
 * the only way to read it. Unknown keys fall back to opaque black rather than failing. The shared
 * drawables and the panel paint are static fields built lazily by createCommonResources. The
 * selector and themed drawables are built fresh on every call.
 */
package app.ui.common;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.HashMap;

import ir.cytatra.messenger.AndroidUtilities;

/** The app's theme: colours by key, and the drawables and paints built from them. */
public class ThemeColors {
    /**
     * Colours are ARGB ints, and a top byte of 0xFF makes them opaque.
     */
    private static final HashMap<String, Integer> colors = new HashMap<>();
    public static Drawable verifiedBackgroundDrawable;
    public static Drawable verifiedCheckDrawable;
    public static Drawable shadowDrawable;
    public static Paint panelPaint;

    static {
        // Keys are plain strings, so a misspelt key at a call site silently yields black through
        // getColor.
        colors.put("actionBarDefault", 0xFF527DA3);
        colors.put("actionBarDefaultIcon", 0xFF616161);
        colors.put("actionBarActionModeDefaultIcon", 0xFF757575);
        colors.put("actionBarDefaultTitle", 0xFF212121);
        colors.put("actionBarDefaultSubtitle", 0xFF616161);
        colors.put("profile_title", 0xFF212121);
        colors.put("profile_actionBackground", 0xFFFFFFFF);
        colors.put("profile_actionPressedBackground", 0xFFE0E0E0);
        colors.put("windowBackgroundWhite", 0xFFFFFFFF);
        colors.put("windowBackgroundWhiteRedText", 0xFFE53935);
        colors.put("windowBackgroundWhiteBlackText", 0xFF212121);
        colors.put("windowBackgroundGray", 0xFFF0F0F0);
        colors.put("windowBackgroundGrayShadow", 0xFF000000);
        colors.put("dialogTextBlack", 0xFF212121);
        colors.put("dialogIcon", 0xFF8A8A8A);
    }

    /** The colour of a key; black for a key the theme does not know. */
    public static int getColor(String key) {
        Integer color = colors.get(key);
        return color != null ? color : 0xFF000000;
    }

    public static void createCommonResources(Context context) {
        // verifiedBackgroundDrawable serves as the built flag. All four fields are created
        // together on the first call, and later calls return without rebuilding them.
        if (verifiedBackgroundDrawable == null) {
            verifiedBackgroundDrawable = circle(0xFF1E88E5, AndroidUtilities.dp(16));
            verifiedCheckDrawable = circle(0xFFFFFFFF, AndroidUtilities.dp(6));
            // A vertical gradient from translucent black at the bottom to transparent at the top.
            shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x33000000, 0});
            panelPaint = new Paint();
            panelPaint.setColor(getColor("windowBackgroundWhite"));
        }
    }

    /** The dialogs draw with the platform's resources; nothing to build. */
    public static void createDialogResources(Context context) {
    }

    public static Drawable createCircleSelectorDrawable(int size, int color, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches. The pressed entry must therefore
        // come before the empty state set, which matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, circle(pressedColor, size));
        drawable.addState(new int[]{}, circle(color, size));
        return drawable;
    }

    /** A row background that shows the pressed state, on white or on nothing. */
    public static Drawable getSelectorDrawable(boolean whiteBackground) {
        StateListDrawable drawable = new StateListDrawable();
        // Pressed rows get a light translucent black. Otherwise the row is white, or fully
        // transparent (0) when whiteBackground is false.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x0F000000));
        drawable.addState(new int[]{}, new ColorDrawable(whiteBackground ? getColor("windowBackgroundWhite") : 0));
        return drawable;
    }

    /** A resource drawable tinted with the colour of a key. */
    public static Drawable getThemedDrawable(Context context, int resId, String key) {
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // drawables loaded from the same resource.
        Drawable drawable = context.getResources().getDrawable(resId).mutate();
        // MULTIPLY tints the image: white pixels take the key's colour and darker pixels stay
        // darker.
        drawable.setColorFilter(new PorterDuffColorFilter(getColor(key), PorterDuff.Mode.MULTIPLY));
        return drawable;
    }

    private static Drawable circle(int color, int size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // setSize gives the oval an intrinsic size of size×size px.
        drawable.setSize(size, size);
        return drawable;
    }
}
