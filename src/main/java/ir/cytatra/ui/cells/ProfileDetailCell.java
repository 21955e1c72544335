/*
 * Stacks a 16dp value line over a smaller grey title in a right-aligned column, with an icon at
 * the top right. setTextAndValue hides the icon and setTextAndValueAndIcon shows it, so the last
 * call decides whether the icon shows. A cell reused for rows with and without icons therefore
 * always matches its latest row.
 */
package ir.cytatra.ui.cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.common.ThemeColors;
import ir.cytatra.messenger.AndroidUtilities;
import ir.cytatra.ui.helpers.LayoutHelper;

/** A detail of the profile: the value (a phone, a username, a link) over its title, with an optional icon. */
public class ProfileDetailCell extends FrameLayout {
    /**
     * Public so callers can style or read the value line directly.
     */
    public final TextView valueTextView;
    private final TextView textView;
    private final ImageView imageView;

    public ProfileDetailCell(Context context) {
        super(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // 72dp on the right keeps the texts clear of the icon.
        addView(texts, LayoutHelper.createFrame(-1, -2, Gravity.TOP | Gravity.RIGHT, 21, 10, 72, 10));
        valueTextView = new TextView(context);
        valueTextView.setTextColor(ThemeColors.getColor("windowBackgroundWhiteBlackText"));
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueTextView.setGravity(Gravity.RIGHT);
        texts.addView(valueTextView, LayoutHelper.createLinear(-1, -2, Gravity.RIGHT));
        textView = new TextView(context);
        textView.setTextColor(0xFF8A8A8A);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setGravity(Gravity.RIGHT);
        texts.addView(textView, LayoutHelper.createLinear(-1, -2, Gravity.RIGHT));
        imageView = new ImageView(context);
        addView(imageView, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.RIGHT, 0, 12, 20, 0));
    }

    public void setMultiline(boolean value) {
        // False limits the value to one line with setSingleLine(true). True allows it to wrap
        // again.
        valueTextView.setSingleLine(!value);
    }

    public void setTextAndValue(String value, String title) {
        valueTextView.setText(value);
        textView.setText(title);
        // GONE removes the icon from layout. The texts keep their 72dp right margin either way.
        imageView.setVisibility(GONE);
    }

    /** iconTop: how far (dp) the icon sits below its usual place. */
    public void setTextAndValueAndIcon(String value, String title, int icon, int iconTop) {
        setTextAndValue(value, title);
        imageView.setImageResource(icon);
        imageView.setVisibility(VISIBLE);
        // The params are changed in place and set back so the new margin takes effect. With
        // iconTop 4, the icon sits 16dp from the top instead of 12dp.
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.topMargin = AndroidUtilities.dp(12 + iconTop);
        imageView.setLayoutParams(params);
    }
}
