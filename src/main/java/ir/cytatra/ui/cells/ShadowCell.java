/*
 * Takes the full width its parent offers and a fixed 12 dp height, drawing nothing itself, so only
 * the background set on it shows.
 */
package ir.cytatra.ui.cells;

import android.content.Context;
import android.view.View;

import ir.cytatra.messenger.AndroidUtilities;

/** A band between sections; its background draws the shadow. */
public class ShadowCell extends View {
    public ShadowCell(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(12));
    }
}
