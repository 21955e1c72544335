/*
 * Easing curve from (0,0) to (1,1) shaped by two control points; EASE_OUT_QUINT's first point at
 * (0.23,1) makes it climb fast and then settle slowly.
 */
package org.rbmain.ui.Components;

import android.view.animation.PathInterpolator;

/** Cubic Bézier easing curves. */
public class CubicBezierInterpolator extends PathInterpolator {
    public static final CubicBezierInterpolator EASE_OUT_QUINT = new CubicBezierInterpolator(0.23f, 1f, 0.32f, 1f);

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
