/*
 * Draws a 270° arc in a square of side size, centred in the view. The arc turns once per second by
 * reading the clock on every frame, and onDraw schedules the next frame while the view is shown.
 */
package ir.cytatra.rghapp.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import ir.cytatra.messenger.AndroidUtilities;

/** An endless spinner: an arc that turns while the view is shown. */
public class RadialProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The arc's diameter in px; setSize replaces the 40dp default.
     */
    private int size = AndroidUtilities.dp(40);

    public RadialProgressView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(AndroidUtilities.dp(3));
        paint.setColor(0xFF527DA3);
    }

    public void setSize(int value) {
        size = value;
        invalidate();
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getMeasuredWidth() / 2f;
        float y = getMeasuredHeight() / 2f;
        rect.set(x - size / 2f, y - size / 2f, x + size / 2f, y + size / 2f);
        // Uptime modulo 1000 ms, times 0.36, maps one second onto 360°; 250 ms gives 90°.
        float angle = (SystemClock.uptimeMillis() % 1000) * 0.36f;
        canvas.drawArc(rect, angle, 270, false, paint);
        // Stops requesting frames when the view is hidden or fully transparent. Any later
        // invalidate that draws it again restarts the loop.
        if (getVisibility() == VISIBLE && getAlpha() > 0) {
            postInvalidateOnAnimation();
        }
    }
}
