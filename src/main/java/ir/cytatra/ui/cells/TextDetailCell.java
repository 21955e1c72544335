/*
 * Draws a one-pixel horizontal line across the middle of a fixed 9 dp tall band, with the left and
 * right padding kept clear.
 */
package ir.cytatra.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import ir.cytatra.messenger.AndroidUtilities;

/** The break after a block of detail rows: a thin line, indented by the cell's padding. */
public class TextDetailCell extends View {
    private final Paint paint = new Paint();

    public TextDetailCell(Context context) {
        super(context);
        paint.setColor(0xFFE0E0E0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(9));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getMeasuredHeight() / 2f;
        // The rect spans y to y+1 pixels; e.g. a 300 px wide cell with 16 px padding on each side
        // draws from x 16 to x 284.
        canvas.drawRect(getPaddingLeft(), y, getMeasuredWidth() - getPaddingRight(), y + 1, paint);
    }
}
