/*
 * draw stretches the background over the full bounds, then places the icon either over the whole
 * bounds or centred at its set or intrinsic size, shifted by the offsets. Alpha and colour filter
 * go to both layers. The intrinsic size comes from the background when it has a positive one,
 * otherwise from the icon.
 */
package ir.cytatra.rghapp.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A background drawable with an icon drawn centred on it (or over all of it when full size). */
public class CombinedDrawable extends Drawable {
    private final Drawable background;
    private final Drawable icon;
    private final int offsetX;
    private final int offsetY;
    private int iconWidth;
    private int iconHeight;
    private boolean fullSize;

    public CombinedDrawable(Drawable background, Drawable icon, int offsetX, int offsetY) {
        this.background = background;
        this.icon = icon;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public CombinedDrawable(Drawable background, Drawable icon) {
        this(background, icon, 0, 0);
    }

    /**
     * A zero in either dimension means the icon's intrinsic size is used for that dimension.
     */
    public void setIconSize(int width, int height) {
        iconWidth = width;
        iconHeight = height;
    }

    public void setFullsize(boolean value) {
        fullSize = value;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (background != null) {
            background.setBounds(bounds);
            background.draw(canvas);
        }
        // The background still draws when there is no icon.
        if (icon == null) {
            return;
        }
        if (fullSize) {
            icon.setBounds(bounds);
        } else {
            int w = iconWidth != 0 ? iconWidth : icon.getIntrinsicWidth();
            int h = iconHeight != 0 ? iconHeight : icon.getIntrinsicHeight();
            // Example: bounds 100 wide starting at 0, an icon 24 wide and offsetX 2 give x = 50 -
            // 12 + 2 = 40, so the icon spans 40 to 64.
            int x = bounds.centerX() - w / 2 + offsetX;
            int y = bounds.centerY() - h / 2 + offsetY;
            icon.setBounds(x, y, x + w, y + h);
        }
        icon.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 is the Drawable convention for no intrinsic size, and it is returned when neither
        // layer supplies one.
        return background != null && background.getIntrinsicWidth() > 0 ? background.getIntrinsicWidth() : icon != null ? icon.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return background != null && background.getIntrinsicHeight() > 0 ? background.getIntrinsicHeight() : icon != null ? icon.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (background != null) background.setAlpha(alpha);
        if (icon != null) icon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (background != null) background.setColorFilter(colorFilter);
        if (icon != null) icon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
