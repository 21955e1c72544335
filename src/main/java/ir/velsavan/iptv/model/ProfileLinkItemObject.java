/*
 * One profile link item: a title and the Link it leads to.
 */
package ir.velsavan.iptv.model;

public class ProfileLinkItemObject {
    public String title;
    public Link link;
}
