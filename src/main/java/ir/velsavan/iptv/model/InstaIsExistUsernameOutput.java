/*
 * Answer saying whether the username exists, with the page in profile.
 */
package ir.velsavan.iptv.model;

public class InstaIsExistUsernameOutput {
    public boolean exist;
    public InstaProfileObject profile;
}
