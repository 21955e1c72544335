package ir;

import ir.medu.shad.R;

public class FlavorHelper {
    private static final String SHAD_PACKAGE = "ir.medu.shad";

    /** Whether this build is the Shad flavour: its resources are those of the Shad package. */
    public static boolean isShad() {
        return SHAD_PACKAGE.equals(R.class.getPackage().getName());
    }
}
