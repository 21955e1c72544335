/*
 * Group data as the server sends it; getMemberCountString formats count_members through
 * PhoneUtils.formatMemberCount and appends a fixed suffix after a space.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.helper.PhoneUtils;
import ir.velsavan.iptv.model.AvatarFileInline;

public class GroupInfoObject {
    public String group_guid;
    public String group_title;
    public int count_members;
    public boolean is_verified;
    public AvatarFileInline avatar_thumbnail;

    public String getMemberCountString() {
        return PhoneUtils.formatMemberCount(count_members) + " \u0639\u0636\u0648";
    }
}
