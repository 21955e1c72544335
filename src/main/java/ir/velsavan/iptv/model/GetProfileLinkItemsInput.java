/*
 * Request body naming the object whose profile link items to fetch.
 */
package ir.velsavan.iptv.model;

public class GetProfileLinkItemsInput {
    public String object_guid;
}
