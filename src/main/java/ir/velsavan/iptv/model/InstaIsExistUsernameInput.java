/*
 * Request body asking whether a Rubino username exists.
 */
package ir.velsavan.iptv.model;

public class InstaIsExistUsernameInput {
    public String username;
}
