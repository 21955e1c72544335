/*
 * Answer with the profile's link items, each a title with a Link.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetProfileLinkItemsOutput {
    public ArrayList<ProfileLinkItemObject> link_items;
}
