/*
 * Builds a spannable in which every @, # or / word becomes a clickable span that passes the
 * matched word to the delegate. The text is shown beside a top-right icon, with an optional
 * divider. The text view handles its own touches: a link fires only when the finger goes down and
 * up on the same span. Other touches fall through to TextView. The divider is drawn in onDraw,
 * which runs only because setWillNotDraw(false) is set.
 */
package ir.cytatra.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.common.ThemeColors;
import ir.cytatra.messenger.AndroidUtilities;
import ir.cytatra.ui.helpers.LayoutHelper;

/** A text of several lines with an icon; @mentions, #tags and /commands in it are links for the delegate. */
public class LinkDescriptionCell extends FrameLayout {
    /**
     * A match needs the start of the text or whitespace before it, then one of @, # or /, then
     * letters, digits or underscores in any script. 'mail@x' gives no link, while ' #tag_1,' links
     * '#tag_1'.
     */
    private static final Pattern LINK = Pattern.compile("(?<=^|\\s)[@#/][\\p{L}\\p{N}_]+");
    private final TextView textView;
    private final ImageView imageView;
    private final Paint dividerPaint = new Paint();
    private Delegate delegate;
    private boolean divider;

    public interface Delegate {
        void didPressUrl(String url);
    }

    public LinkDescriptionCell(Context context) {
        super(context);
        textView = new TextView(context) {
            // The span under ACTION_DOWN, kept until the finger lifts or the gesture is cancelled.
            private ClickableSpan pressed;

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Looked up on every event, so moving off the link before lifting leaves span
                // different from pressed.
                ClickableSpan span = spanAt(this, event);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressed = span;
                } else if (event.getAction() == MotionEvent.ACTION_UP && pressed != null) {
                    // A lift on another span or on plain text cancels the click but still consumes
                    // the lift.
                    if (pressed == span) {
                        span.onClick(this);
                    }
                    pressed = null;
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    pressed = null;
                }
                // touches outside the links go to the row
                return pressed != null || super.onTouchEvent(event);
            }
        };
        textView.setTextColor(ThemeColors.getColor("windowBackgroundWhiteBlackText"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.RIGHT);
        // 21dp on the left and 72dp on the right leave room for the icon.
        addView(textView, LayoutHelper.createFrame(-1, -2, Gravity.TOP | Gravity.RIGHT, 21, 10, 72, 10));
        imageView = new ImageView(context);
        // The icon sits 20dp from the right edge and 12dp from the top.
        addView(imageView, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.RIGHT, 0, 12, 20, 0));
        dividerPaint.setColor(0xFFE0E0E0);
        setWillNotDraw(false);
    }

    private static ClickableSpan spanAt(TextView view, MotionEvent event) {
        Layout layout = view.getLayout();
        // Without a layout yet, or with plain text, no span can be hit.
        if (layout == null || !(view.getText() instanceof Spanned)) {
            return null;
        }
        // Touch coordinates are shifted by the padding into the layout's own space, then turned
        // into a line and a character offset. Only the first span at that offset is used.
        int line = layout.getLineForVertical((int) event.getY() - view.getTotalPaddingTop());
        int offset = layout.getOffsetForHorizontal(line, event.getX() - view.getTotalPaddingLeft());
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    public void setDelegate(Delegate value) {
        delegate = value;
    }

    /** ownerGuid: the chat the text belongs to (its links do not depend on it); divider: a line under the cell. */
    public void setTextAndIcon(String ownerGuid, String text, int icon, boolean divider) {
        // Null text becomes empty, giving no links.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = LINK.matcher(spannable);
        while (matcher.find()) {
            // Captured for each match, so each span reports its own word, such as '@news'.
            String url = matcher.group();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Read when tapped, so a delegate set after the text still gets the links.
                    if (delegate != null) {
                        delegate.didPressUrl(url);
                    }
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        imageView.setImageResource(icon);
        this.divider = divider;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 1-pixel line on the bottom row of pixels, inset 21dp on the left and 72dp on the right
        // like the text.
        if (divider) {
            canvas.drawRect(AndroidUtilities.dp(21), getMeasuredHeight() - 1, getMeasuredWidth() - AndroidUtilities.dp(72), getMeasuredHeight(), dividerPaint);
        }
    }
}
