/*
 * User record plus display helpers: isOnline and getLastOnlineString compare last_online with the
 * device clock, and getFullName feeds getAbsObject, which turns the user into the generic
 * ChatAbsObject used for any chat type.
 */
package ir.velsavan.iptv.model.messenger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ir.velsavan.iptv.helper.PhoneUtils;
import ir.velsavan.iptv.model.AvatarFileInline;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ChatObject;

/** A user as the messenger server describes it; type is set in member lists. */
public class UserObject2 {
    public String user_guid;
    public String first_name;
    public String last_name;
    public String phone;
    public String username;
    public String bio;
    public int count_common_groups;
    public boolean is_verified;
    public boolean is_contact;
    /** Last time seen, in seconds; 0 when hidden. */
    public long last_online;
    public AvatarFileInline avatar_thumbnail;
    public UserInChatTypeEnum type;

    /**
     * Online means last seen under 60 seconds ago by the device clock: with now at 1000, 950
     * counts and 940 does not; a time ahead of the clock also counts.
     */
    public boolean isOnline() {
        return last_online > 0 && System.currentTimeMillis() / 1000 - last_online < 60;
    }

    public boolean isContact() {
        return is_contact;
    }

    public String getLastOnlineString() {
        if (isOnline()) {
            return "\u0622\u0646\u0644\u0627\u06cc\u0646";
        }
        // Reached only when not online; zero or less means the time is hidden, so a fixed text
        // replaces the date.
        if (last_online <= 0) {
            return "\u0622\u062e\u0631\u06cc\u0646 \u0628\u0627\u0632\u062f\u06cc\u062f \u0627\u062e\u06cc\u0631\u0627";
        }
        // Seconds become milliseconds for Date, and Locale.US keeps the formatter's digits Latin
        // before they go to PhoneUtils.toPersianDigits.
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date(last_online * 1000));
        return "\u0622\u062e\u0631\u06cc\u0646 \u0628\u0627\u0632\u062f\u06cc\u062f " + PhoneUtils.toPersianDigits(time);
    }

    public String getFullName() {
        String name = first_name == null ? "" : first_name;
        // A space joins the parts only when both exist: first "A" and last "B" give "A B", null
        // first and "B" give "B", and both null give "".
        if (last_name != null && !last_name.isEmpty()) {
            name = name.isEmpty() ? last_name : name + " " + last_name;
        }
        return name;
    }

    public ChatAbsObject getAbsObject() {
        ChatAbsObject abs = new ChatAbsObject();
        abs.type = ChatObject.ChatType.User;
        abs.title = getFullName();
        abs.avatar_thumbnail = avatar_thumbnail;
        abs.is_verified = is_verified;
        return abs;
    }

    public enum UserInChatTypeEnum {
        Creator, Admin, Member
    }
}
