/*
 * Data holder for a bot's profile: guid, title, username, share link, description, verified flag
 * and avatar thumbnail.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.AvatarFileInline;

public class BotInfoObject {
    public String bot_guid;
    public String bot_title;
    public String username;
    public String share_url;
    public String description;
    public boolean is_verified;
    public AvatarFileInline avatar_thumbnail;
}
