/*
 * Builds FrameLayout and LinearLayout params, passing each size through size() so that negative
 * constants survive untouched while positive sizes are converted from dp.
 */
package ir.cytatra.ui.helpers;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.cytatra.messenger.AndroidUtilities;

/** Layout params from sizes and margins in dp (MATCH_PARENT and WRAP_CONTENT kept as they are). */
public class LayoutHelper {
    private static int size(float size) {
        // Negative values are the MATCH_PARENT (-1) and WRAP_CONTENT (-2) constants and are cast
        // back unchanged; e.g. 46 becomes dp(46), but -2 stays -2.
        return size < 0 ? (int) size : AndroidUtilities.dp(size);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity);
        // Unlike sizes, margins always go through dp, so a negative margin is converted rather
        // than kept.
        params.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return params;
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(size(width), size(height));
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height));
        params.gravity = gravity;
        return params;
    }
}
