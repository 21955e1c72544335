/*
 * Request body naming the object whose avatars to fetch.
 */
package ir.velsavan.iptv.model;

public class GetAvatarInput {
    public String object_guid;
}
