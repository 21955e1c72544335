/*
 * Asserts that Constants.HAS_COUNTRIES_LOGIN is false in the build these tests run against.
 */
package ir.velsavan.iptv;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import syviRel.utilites.Constants;

public class ConstantsTest {
    @Test
    public void thisFlavourHasNoCountriesLogin() {
        assertFalse(Constants.HAS_COUNTRIES_LOGIN);
    }
}
