/*
 * Shows text on one line, ending in an ellipsis. Its int setTextSize reads the size as dp, not the
 * sp TextView uses by default.
 */
package ir.cytatra.ui.ActionBar;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/** A one-line text, cut with an ellipsis; sizes are in dp. */
public class SimpleTextView extends TextView {
    public SimpleTextView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
