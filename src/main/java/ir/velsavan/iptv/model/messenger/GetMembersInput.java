/*
 * Query for the members of object_guid, with a paging start and a search filter.
 */
package ir.velsavan.iptv.model.messenger;

public class GetMembersInput {
    public String object_guid;
    public String start_id;
    public String search_text;
}
