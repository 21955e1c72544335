/*
 * Data holder for a channel's profile.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.helper.PhoneUtils;
import ir.velsavan.iptv.model.AvatarFileInline;

public class ChannelInfoObject {
    public String channel_guid;
    public String channel_title;
    public String username;
    public String share_url;
    public String description;
    public int count_members;
    public boolean is_verified;
    public AvatarFileInline avatar_thumbnail;

    /**
     * Formats count_members through PhoneUtils.formatMemberCount, so 12500 gives the Persian
     * digits of 12,500, then appends a fixed suffix.
     */
    public String getMemberCountString() {
        return PhoneUtils.formatMemberCount(count_members) + " \u0645\u0634\u062a\u0631\u06a9";
    }
}
