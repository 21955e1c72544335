/*
 * Exposes one static flag, fixed at class load as the negation of FlavorHelper.isShad().
 */
package syviRel.utilites;

import ir.FlavorHelper;

public class Constants {
    public static final boolean HAS_COUNTRIES_LOGIN = !FlavorHelper.isShad();
}
