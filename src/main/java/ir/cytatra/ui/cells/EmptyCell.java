/*
 * Takes the parent's width and a fixed height, 8dp unless set otherwise.
 */
package ir.cytatra.ui.cells;

import android.content.Context;
import android.widget.FrameLayout;

import ir.cytatra.messenger.AndroidUtilities;

/** Blank space of a set height. */
public class EmptyCell extends FrameLayout {
    private int cellHeight = AndroidUtilities.dp(8);

    public EmptyCell(Context context) {
        super(context);
    }

    public void setHeight(int height) {
        // Relayout happens only when the height changes. The value is in pixels, unlike the dp
        // default.
        if (cellHeight != height) {
            cellHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY forces the height regardless of the parent's limit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
    }
}
