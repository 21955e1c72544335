/*
 * Answer to adding users: chat and message updates, the group's new info and the users added.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.List;

public class AddGroupUsersOutput {
    public ChatUpdateObject chat_update;
    public MessageUpdateObject message_update;
    public GroupInfoObject group;
    public List<UserObject2> added_in_chat_users;
}
