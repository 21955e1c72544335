/*
 * Lookup request naming an object by guid and type, or by username instead.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatObject;

public class GetObjectInfoInput {
    public String object_guid;
    public ChatObject.ChatType object_type;
    /** Set instead of object_guid to look an object up by its username. */
    public String username;
}
