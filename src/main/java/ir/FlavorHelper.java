/*
 * Tells which build flavour is running by comparing the package of the generated R class with a
 * fixed package name.
 */
package ir;

import ir.medu.shad.R;

public class FlavorHelper {
    private static final String FLAVOR_PACKAGE = "ir.medu.shad";

    /** Whether this build is this flavour: its resources are those of the flavour's package. */
    public static boolean isShad() {
        return FLAVOR_PACKAGE.equals(R.class.getPackage().getName());
    }
}
