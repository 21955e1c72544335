/*
 * Light cleanup of a typed phone number that keeps every non-digit character.
 */
package ir.velsavan.iptv.helper;

public class PhoneFormatter {
    /** The number with Persian and Arabic-Indic digits turned into ASCII ones, trimmed. */
    public static String normalize(String phone) {
        StringBuilder out = new StringBuilder();
        // Trimming happens before conversion. Each digit maps by its offset from its block's zero:
        // for example, U+06F5 minus U+06F0 is 5, giving '5'. A null phone throws
        // NullPointerException here.
        for (char c : phone.trim().toCharArray()) {
            if (c >= '\u06F0' && c <= '\u06F9') c = (char) ('0' + c - '\u06F0');
            else if (c >= '\u0660' && c <= '\u0669') c = (char) ('0' + c - '\u0660');
            out.append(c);
        }
        return out.toString();
    }
}
