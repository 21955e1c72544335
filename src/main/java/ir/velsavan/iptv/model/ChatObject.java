/*
 * Data holder for one chat, with helpers that tolerate missing parts. getTitle falls back to an
 * empty title when abs_object is absent, and hasAccessToViewSettingPage reads the access set.
 */
package ir.velsavan.iptv.model;

import java.util.HashSet;

import ir.velsavan.iptv.model.messenger.MessageObject;

/** The current account's chat with a user, group, channel, service or bot. */
public class ChatObject {
    public String object_guid;
    public ChatStatusEnum status;
    public boolean is_blocked;
    public boolean is_mute;
    public HashSet<ChatAccessEnum> access;
    public ChatAbsObject abs_object;
    public MessageObject last_message;

    public String getTitle() {
        return abs_object != null ? abs_object.title : "";
    }

    public boolean hasAccessToViewSettingPage() {
        // True if either ChangeInfo or SetJoinLink is granted; a null access set counts as no
        // access.
        return access != null && (access.contains(ChatAccessEnum.ChangeInfo) || access.contains(ChatAccessEnum.SetJoinLink));
    }

    /**
     * Names must match the values in the JSON, since Gson maps enums by constant name.
     */
    public enum ChatStatusEnum {
        Active, NotExist, Stopped
    }

    public enum ChatAccessEnum {
        ChangeInfo, RemoveObject, SendMessages, ViewMembers, ViewMessages, ViewInfo, AddMember, SetJoinLink, ViewAdmins
    }

    public enum ChatType {
        User, Group, Channel, Service, Bot
    }
}
