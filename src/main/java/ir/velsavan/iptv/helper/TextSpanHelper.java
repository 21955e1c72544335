/*
 * Turns a range of a SpannableString into a tappable link with a chosen colour.
 */
package ir.velsavan.iptv.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import ir.velsavan.iptv.ApplicationLoader;

public class TextSpanHelper {
    /** Makes text[start, end) a link in the given colour that calls the listener. */
    public static void setClickableSpan(SpannableString text, View.OnClickListener listener, int start, int end, int colorRes) {
        // Resolved once from the application context when the span is set, so the colour does not
        // follow later theme changes.
        int color = ContextCompat.getColor(ApplicationLoader.applicationContext, colorRes);
        // start and end must lie within the text with start not past end, or setSpan throws.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // super applies the default link styling, such as the underline, before the colour
                // is replaced with the chosen one.
                super.updateDrawState(paint);
                paint.setColor(color);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
