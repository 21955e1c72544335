/*
 * Data holder with the chat type, title, avatar thumbnail and verified flag that summarise a chat.
 */
package ir.velsavan.iptv.model;

/** What a chat list shows of a user, group, channel, service or bot. */
public class ChatAbsObject {
    public ChatObject.ChatType type;
    public String title;
    public AvatarFileInline avatar_thumbnail;
    public boolean is_verified;
}
