/*
 * Compares two ids with equals. A null first id never matches, not even another null.
 */
package ir.cytatra.rghapp.messenger.objects;

public class GuidUtils {
    public static boolean isEqual(String a, String b) {
        return a != null && a.equals(b);
    }
}
