/*
 * One page of members; has_continue and next_start_id describe what follows it.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.List;

public class GetMembersOutput {
    public List<UserObject2> in_chat_members;
    public String next_start_id;
    public boolean has_continue;
}
