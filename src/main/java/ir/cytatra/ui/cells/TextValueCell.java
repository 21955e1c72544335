/*
 * Lays out a row fixed at 48 dp inside a FrameLayout: the main text hugs the right edge, the value
 * hugs the left edge, and an optional icon sits on the right beside the text. The three text
 * setters all route through setTextAndValueAndIcon, which also moves the text's right margin to
 * leave room for the icon.
 */
package ir.cytatra.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.common.ThemeColors;
import ir.cytatra.messenger.AndroidUtilities;
import ir.cytatra.ui.helpers.LayoutHelper;

/** A one-line row: an optional icon and a text on the right, a value on the left. */
public class TextValueCell extends FrameLayout {
    private final TextView textView;
    private final TextView valueTextView;
    private final ImageView imageView;

    public TextValueCell(Context context) {
        super(context);
        textView = line(context, ThemeColors.getColor("windowBackgroundWhiteBlackText"));
        addView(textView, LayoutHelper.createFrame(-2, -2, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 21, 0));
        valueTextView = line(context, 0xFF2F8CC9);
        addView(valueTextView, LayoutHelper.createFrame(-2, -2, Gravity.LEFT | Gravity.CENTER_VERTICAL, 21, 0, 0, 0));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(imageView, LayoutHelper.createFrame(-2, -2, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));
    }

    /**
     * Both text views share this styling: 16 dp text on a single line, cut off with an ellipsis at
     * the end when too long.
     */
    private static TextView line(Context context, int color) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setText(String text) {
        // Clears the value to an empty string and hides the icon, so a reused row drops its old
        // value.
        setTextAndValueAndIcon(text, "", 0);
    }

    public void setTextAndValue(String text, String value) {
        setTextAndValueAndIcon(text, value, 0);
    }

    /** icon 0 shows none, and the text moves to the edge. */
    public void setTextAndValueAndIcon(String text, String value, int icon) {
        textView.setText(text);
        valueTextView.setText(value);
        imageView.setVisibility(icon != 0 ? VISIBLE : GONE);
        if (icon != 0) {
            imageView.setImageResource(icon);
        }
        LayoutParams params = (LayoutParams) textView.getLayoutParams();
        // With an icon the text sits 72 dp in from the right, clear of the icon placed 20 dp in;
        // without one it goes back to 21 dp.
        params.rightMargin = AndroidUtilities.dp(icon != 0 ? 72 : 21);
        textView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 48 dp whatever the parent asks, while the width spec
        // passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY));
    }
}
