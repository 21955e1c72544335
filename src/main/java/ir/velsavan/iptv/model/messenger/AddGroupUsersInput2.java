/*
 * Request to add users to a group.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;
import java.util.Collections;

public class AddGroupUsersInput2 {
    public String group_guid;
    public ArrayList<String> member_guids;

    public AddGroupUsersInput2(String group_guid, String member_guid) {
        this.group_guid = group_guid;
        // Wraps the single guid in a mutable ArrayList rather than a bare singletonList, so more
        // guids can be added before sending.
        this.member_guids = new ArrayList<>(Collections.singletonList(member_guid));
    }
}
