/*
 * Draws a section title in 15dp medium blue text, aligned right and vertically centred, with 21dp
 * side padding and more space above (15dp) than below (8dp).
 */
package ir.cytatra.ui.cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import ir.cytatra.messenger.AndroidUtilities;

/** A section title. */
public class HeaderCell extends TextView {
    public HeaderCell(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        setTextColor(0xFF3E88C7);
        setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(15), AndroidUtilities.dp(21), AndroidUtilities.dp(8));
    }
}
