/*
 * Shared cryptographic helpers: one SecureRandom instance and an MD5 hex digest.
 */
package org.appp.messenger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class Utilities {
    public static final SecureRandom random = new SecureRandom();

    /** The MD5 digest of the text's UTF-8 bytes, as 32 lowercase hex digits. */
    public static String MD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x prints a byte's unsigned value padded to two digits, so -1 becomes ff and
                // 10 becomes 0a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
