/*
 * Converts phone numbers and counts between digit systems. normalizePhone strips a number down to
 * digits with country code 98. toPersianDigits swaps ASCII digits for U+06F0 to U+06F9, and
 * formatMemberCount groups a count before applying that swap.
 */
package ir.velsavan.iptv.helper;

import java.text.NumberFormat;
import java.util.Locale;

public class PhoneUtils {
    /** Only the digits (Persian and Arabic ones made Latin); a leading 00 or 0 becomes the country code 98. */
    public static String normalizePhone(String phone) {
        StringBuilder digits = new StringBuilder();
        // A null phone becomes the text null here, which has no digits, so the result is empty;
        // for example, "0912-345" keeps "0912345".
        for (char c : ("" + phone).toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(Character.getNumericValue(c));
            }
        }
        String result = digits.toString();
        // The 00 test must come first. "0098912" drops its 00 to give "98912", while testing the
        // single 0 first would give "98098912"; "0912345" becomes "98912345".
        if (result.startsWith("00")) {
            return result.substring(2);
        }
        return result.startsWith("0") ? "98" + result.substring(1) : result;
    }

    public static String toPersianDigits(String text) {
        StringBuilder result = new StringBuilder();
        for (char c : ("" + text).toCharArray()) {
            result.append(c >= '0' && c <= '9' ? (char) ('\u06f0' + c - '0') : c);
        }
        return result.toString();
    }

    /** 12500 gives ۱۲,۵۰۰. */
    public static String formatMemberCount(int count) {
        return toPersianDigits(NumberFormat.getIntegerInstance(Locale.US).format(count));
    }
}
