// Stand-in for the messenger backend's profile methods: users, contacts, blocks, chats (mute, status,
// access) and the account's chat list, groups, channels and their members, services, bots, avatars (their upload
// and files by id), profile link items, sent messages, reports, and the Rubino API's isExistUsername (path /rubino/).
// Answers come from the state its caller seeds.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ir.velsavan.iptv.model.AvatarFileInline;
import ir.velsavan.iptv.model.AvatarObject;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.ChatObject.ChatAccessEnum;
import ir.velsavan.iptv.model.ChatObject.ChatType;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.ProfileLinkItemObject;
import ir.velsavan.iptv.model.messenger.BotInfoObject;
import ir.velsavan.iptv.model.messenger.ChannelInfoObject;
import ir.velsavan.iptv.model.messenger.ChatUpdateObject;
import ir.velsavan.iptv.model.messenger.GetObjectInfoOutput;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;
import ir.velsavan.iptv.model.messenger.MessageObject;
import ir.velsavan.iptv.model.messenger.MessageUpdateObject;
import ir.velsavan.iptv.model.messenger.SendMessageInput;
import ir.velsavan.iptv.model.messenger.ServiceInfoObject;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.velsavan.iptv.model.messenger.UserObject2.UserInChatTypeEnum;

public class ProfileHandlers {
    /** What a member of a group or channel may do; creators and admins may also manage it. */
    static final Set<ChatAccessEnum> MEMBER = EnumSet.of(ChatAccessEnum.ViewInfo, ChatAccessEnum.ViewMessages, ChatAccessEnum.SendMessages,
            ChatAccessEnum.ViewMembers, ChatAccessEnum.ViewAdmins);
    static final Set<ChatAccessEnum> MANAGER = EnumSet.allOf(ChatAccessEnum.class);

    /** Session tokens → phone (the login methods' sessions); the caller is the user with that phone. */
    final Map<String, String> sessions;
    public final Map<String, UserObject2> users = new HashMap<>();
    public final Map<String, GroupInfoObject> groups = new HashMap<>();
    public final Map<String, ChannelInfoObject> channels = new HashMap<>();
    public final Map<String, ServiceInfoObject> services = new HashMap<>();
    public final Map<String, BotInfoObject> bots = new HashMap<>();
    /** Members of each group and channel, in the order they are listed. */
    public final Map<String, LinkedHashMap<String, UserInChatTypeEnum>> members = new HashMap<>();
    /** Each user's contacts. */
    public final Map<String, Set<String>> contacts = new HashMap<>();
    /** Each user's chats by object guid. Without one, a chat is NotExist and only its info may be viewed. */
    public final Map<String, Map<String, ChatObject>> chats = new HashMap<>();
    /** Each object's avatars, the newest first, and the files (seeded or uploaded) by id. */
    public final Map<String, List<AvatarObject>> avatars = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, List<ProfileLinkItemObject>> linkItems = new HashMap<>();
    public final Map<String, InstaProfileObject> rubinoPages = new HashMap<>();
    public final List<SendMessageInput> sentMessages = new ArrayList<>();
    /** "object guid: reason" of each report. */
    public final List<String> reports = new ArrayList<>();
    public int membersPageSize = 20;
    private final Gson gson = new Gson();

    ProfileHandlers(Map<String, String> sessions) {
        this.sessions = sessions;
    }

    public static ProfileHandlers register(StubServer server, Map<String, String> sessions) {
        ProfileHandlers h = new ProfileHandlers(sessions);
        server.method("getObjectInfo", (in, auth) -> h.info(h.me(auth), str(in, "object_guid")))
                .method("getObjectByUsername", (in, auth) -> h.info(h.me(auth), h.guidOfUsername(str(in, "username"))))
                .method("setBlockUser", (in, auth) -> h.setChat(h.me(auth), str(in, "user_guid"), c -> c.is_blocked = str(in, "action").equals("Block")))
                .method("setActionChat", (in, auth) -> h.setChat(h.me(auth), str(in, "object_guid"), c -> c.is_mute = str(in, "action").equals("Mute")))
                .method("deleteContact", (in, auth) -> h.deleteContact(h.me(auth), str(in, "user_guid")))
                .method("getProfileLinkItems", (in, auth) -> Collections.singletonMap("link_items", h.linkItems.getOrDefault(str(in, "object_guid"), List.of())))
                .method("getAvatar", (in, auth) -> Collections.singletonMap("avatars", h.avatars.getOrDefault(str(in, "object_guid"), List.of())))
                .method("getGroupAllMembers", (in, auth) -> h.members(h.me(auth), in))
                .method("getChannelAllMembers", (in, auth) -> h.members(h.me(auth), in))
                .method("addGroupUsers", (in, auth) -> h.addGroupUsers(h.me(auth), in))
                .method("leaveGroup", (in, auth) -> h.leave(h.me(auth), str(in, "object_guid")))
                .method("joinChannelAction", (in, auth) -> str(in, "action").equals("Join")
                        ? h.join(h.me(auth), str(in, "object_guid")) : h.leave(h.me(auth), str(in, "object_guid")))
                .method("stopBot", (in, auth) -> h.setChat(h.me(auth), str(in, "object_guid"), c -> c.status = ChatObject.ChatStatusEnum.Stopped))
                .method("sendMessage", (in, auth) -> h.sendMessage(h.me(auth), h.gson.fromJson(in, SendMessageInput.class)))
                .method("uploadAvatar", (in, auth) -> h.uploadAvatar(h.me(auth), str(in, "object_guid"), str(in, "file_data")))
                .method("getFile", (in, auth) -> {
                    h.me(auth);
                    return h.file(str(in, "file_id"));
                })
                .method("getChats", (in, auth) -> Collections.singletonMap("chats", h.chatsOf(h.me(auth))))
                .method("reportObject", (in, auth) -> {
                    h.reports.add(str(in, "object_guid") + ": " + str(in, "action"));
                    return new JsonObject();
                })
                .path("/rubino/", (httpMethod, path, query, body) -> h.rubino(h.gson.fromJson(body, JsonObject.class)));
        return h;
    }

    static String str(JsonObject in, String name) {
        return in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsString() : "";
    }

    String me(String auth) {
        String phone = sessions.get(auth);
        for (UserObject2 user : users.values()) if (phone != null && phone.equals(user.phone)) return user.user_guid;
        throw new StubServer.Status("NOT_REGISTERED");
    }

    <T> T copy(T object) {
        return object == null ? null : gson.fromJson(gson.toJson(object), (Class<T>) object.getClass());
    }

    ChatType typeOf(String guid) {
        if (users.containsKey(guid)) return ChatType.User;
        if (groups.containsKey(guid)) return ChatType.Group;
        if (channels.containsKey(guid)) return ChatType.Channel;
        if (services.containsKey(guid)) return ChatType.Service;
        if (bots.containsKey(guid)) return ChatType.Bot;
        throw new StubServer.Status("NOT_FOUND");
    }

    String guidOfUsername(String username) {
        for (UserObject2 u : users.values()) if (username.equals(u.username)) return u.user_guid;
        for (ChannelInfoObject c : channels.values()) if (username.equals(c.username)) return c.channel_guid;
        for (BotInfoObject b : bots.values()) if (username.equals(b.username)) return b.bot_guid;
        throw new StubServer.Status("NOT_FOUND");
    }

    /** Seeds me's chat with the object: Active, with the given access. */
    public ChatObject chat(String me, String guid, ChatAccessEnum... access) {
        ChatObject chat = stored(me, guid);
        chat.status = ChatObject.ChatStatusEnum.Active;
        chat.access = new HashSet<>(List.of(access));
        return chat;
    }

    /** Seeds a member of a group or channel; creators and admins get every access. */
    public void member(String chatGuid, String userGuid, UserInChatTypeEnum type) {
        members.computeIfAbsent(chatGuid, g -> new LinkedHashMap<>()).put(userGuid, type);
        chat(userGuid, chatGuid).access = new HashSet<>(type == UserInChatTypeEnum.Member ? MEMBER : MANAGER);
    }

    ChatObject stored(String me, String guid) {
        return chats.computeIfAbsent(me, g -> new HashMap<>()).computeIfAbsent(guid, g -> {
            ChatObject chat = new ChatObject();
            chat.object_guid = guid;
            chat.status = ChatObject.ChatStatusEnum.NotExist;
            chat.access = new HashSet<>(Collections.singleton(ChatAccessEnum.ViewInfo));
            return chat;
        });
    }

    /** me's chat with the object as sent: a copy, with the object's name and avatar. */
    ChatObject chatOf(String me, String guid) {
        ChatObject chat = copy(stored(me, guid));
        GetObjectInfoOutput info = object(me, guid);
        ChatAbsObject abs = chat.abs_object = new ChatAbsObject();
        abs.type = info.type;
        if (info.user != null) {
            abs.title = info.user.getFullName();
            abs.avatar_thumbnail = info.user.avatar_thumbnail;
        } else if (info.group != null) {
            abs.title = info.group.group_title;
            abs.avatar_thumbnail = info.group.avatar_thumbnail;
        } else if (info.channel != null) {
            abs.title = info.channel.channel_title;
            abs.avatar_thumbnail = info.channel.avatar_thumbnail;
        } else if (info.service != null) {
            abs.title = info.service.service_title;
            abs.avatar_thumbnail = info.service.avatar_thumbnail;
        } else {
            abs.title = info.bot.bot_title;
            abs.avatar_thumbnail = info.bot.avatar_thumbnail;
        }
        return chat;
    }

    /** The object as me sees it: contact flag and groups in common for users, member counts for groups and channels. */
    GetObjectInfoOutput object(String me, String guid) {
        GetObjectInfoOutput out = new GetObjectInfoOutput();
        out.type = typeOf(guid);
        out.user = copy(users.get(guid));
        out.group = copy(groups.get(guid));
        out.channel = copy(channels.get(guid));
        out.service = copy(services.get(guid));
        out.bot = copy(bots.get(guid));
        if (out.user != null) {
            out.user.is_contact = contacts.getOrDefault(me, Set.of()).contains(guid);
            out.user.count_common_groups = 0;
            for (Map.Entry<String, LinkedHashMap<String, UserInChatTypeEnum>> e : members.entrySet()) {
                if (groups.containsKey(e.getKey()) && !guid.equals(me) && e.getValue().containsKey(me) && e.getValue().containsKey(guid)) {
                    out.user.count_common_groups++;
                }
            }
        }
        if (out.group != null) out.group.count_members = members.getOrDefault(guid, new LinkedHashMap<>()).size();
        if (out.channel != null) out.channel.count_members = members.getOrDefault(guid, new LinkedHashMap<>()).size();
        return out;
    }

    GetObjectInfoOutput info(String me, String guid) {
        GetObjectInfoOutput out = object(me, guid);
        out.chat = chatOf(me, guid);
        return out;
    }

    interface Change {
        void apply(ChatObject chat);
    }

    Map<String, Object> setChat(String me, String guid, Change change) {
        change.apply(stored(me, guid));
        return Collections.singletonMap("chat_update", update(me, guid));
    }

    ChatUpdateObject update(String me, String guid) {
        ChatUpdateObject update = new ChatUpdateObject();
        update.object_guid = guid;
        update.chat = chatOf(me, guid);
        return update;
    }

    Object deleteContact(String me, String guid) {
        contacts.getOrDefault(me, new HashSet<>()).remove(guid);
        return Collections.singletonMap("user", object(me, guid).user);
    }

    void requireAccess(String me, String guid, ChatAccessEnum access) {
        ChatObject chat = stored(me, guid);
        if (chat.access == null || !chat.access.contains(access)) throw new StubServer.Status("NoAccess");
    }

    UserObject2 asMember(String chatGuid, String userGuid) {
        UserObject2 user = copy(users.get(userGuid));
        user.type = members.get(chatGuid).get(userGuid);
        return user;
    }

    /** A page of members from start_id (a position), whose names contain search_text when it is set. */
    Object members(String me, JsonObject in) {
        String guid = str(in, "object_guid");
        requireAccess(me, guid, ChatAccessEnum.ViewMembers);
        List<UserObject2> found = new ArrayList<>();
        for (String userGuid : members.getOrDefault(guid, new LinkedHashMap<>()).keySet()) {
            UserObject2 user = asMember(guid, userGuid);
            if (str(in, "search_text").isEmpty() || user.getFullName().contains(str(in, "search_text"))) found.add(user);
        }
        int start = str(in, "start_id").isEmpty() ? 0 : Integer.parseInt(str(in, "start_id"));
        int end = Math.min(found.size(), start + membersPageSize);
        Map<String, Object> out = new HashMap<>();
        out.put("in_chat_members", found.subList(start, end));
        out.put("next_start_id", "" + end);
        out.put("has_continue", end < found.size());
        return out;
    }

    Object addGroupUsers(String me, JsonObject in) {
        String guid = str(in, "group_guid");
        requireAccess(me, guid, ChatAccessEnum.AddMember);
        List<UserObject2> added = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (var element : in.getAsJsonArray("member_guids")) {
            String userGuid = element.getAsString();
            if (!users.containsKey(userGuid)) throw new StubServer.Status("NOT_FOUND");
            if (!members.getOrDefault(guid, new LinkedHashMap<>()).containsKey(userGuid)) member(guid, userGuid, UserInChatTypeEnum.Member);
            added.add(asMember(guid, userGuid));
            names.append(names.length() == 0 ? "" : ", ").append(users.get(userGuid).getFullName());
        }
        MessageUpdateObject message = new MessageUpdateObject();
        message.object_guid = guid;
        message.message = new MessageObject();
        message.message.author_object_guid = me;
        message.message.text = users.get(me).getFullName() + " \u2192 " + names;
        Map<String, Object> out = new HashMap<>();
        out.put("chat_update", update(me, guid));
        out.put("message_update", message);
        out.put("group", object(me, guid).group);
        out.put("added_in_chat_users", added);
        return out;
    }

    /** A file this server holds (seeded or uploaded), by its id, in Base64. */
    Object file(String fileId) {
        byte[] content = files.get(fileId);
        if (content == null) throw new StubServer.Status("NOT_FOUND");
        return Collections.singletonMap("file_data", Base64.getEncoder().encodeToString(content));
    }

    /** me's chats: every one that exists (viewing an object's info alone makes none). */
    List<ChatObject> chatsOf(String me) {
        List<ChatObject> list = new ArrayList<>();
        for (ChatObject chat : chats.getOrDefault(me, Map.of()).values()) {
            if (chat.status != ChatObject.ChatStatusEnum.NotExist) list.add(chatOf(me, chat.object_guid));
        }
        return list;
    }

    /** Own avatar, or a group's or channel's with ChangeInfo; it becomes the object's avatar. */
    Object uploadAvatar(String me, String guid, String base64) {
        if (!guid.equals(me)) requireAccess(me, guid, ChatAccessEnum.ChangeInfo);
        AvatarObject avatar = new AvatarObject();
        avatar.main = new FileInlineObject();
        avatar.main.file_id = guid + "-" + files.size();
        avatar.thumbnail = new AvatarFileInline();
        avatar.thumbnail.file_id = avatar.main.file_id;
        files.put(avatar.main.file_id, Base64.getDecoder().decode(base64));
        avatars.computeIfAbsent(guid, g -> new ArrayList<>()).add(0, avatar);
        GetObjectInfoOutput info = object(me, guid);
        if (info.user != null) users.get(guid).avatar_thumbnail = avatar.thumbnail;
        if (info.group != null) groups.get(guid).avatar_thumbnail = avatar.thumbnail;
        if (info.channel != null) channels.get(guid).avatar_thumbnail = avatar.thumbnail;
        return Collections.singletonMap("avatar", avatar);
    }

    Object join(String me, String guid) {
        members.computeIfAbsent(guid, g -> new LinkedHashMap<>()).put(me, UserInChatTypeEnum.Member);
        chat(me, guid, ChatAccessEnum.ViewInfo, ChatAccessEnum.ViewMessages);
        return Collections.singletonMap("chat_update", update(me, guid));
    }

    Object leave(String me, String guid) {
        LinkedHashMap<String, UserInChatTypeEnum> list = members.get(guid);
        if (list == null || list.remove(me) == null) throw new StubServer.Status("NotMember");
        chats.get(me).remove(guid);
        return Collections.singletonMap("chat_update", update(me, guid));
    }

    /** Keeps the message; /start makes a bot's chat active again. */
    Object sendMessage(String me, SendMessageInput input) {
        sentMessages.add(input);
        if (bots.containsKey(input.object_guid) && input.text != null && input.text.startsWith("/start")) {
            stored(me, input.object_guid).status = ChatObject.ChatStatusEnum.Active;
        }
        MessageUpdateObject message = new MessageUpdateObject();
        message.object_guid = input.object_guid;
        message.message = new MessageObject();
        message.message.message_id = sentMessages.size();
        message.message.author_object_guid = me;
        message.message.text = input.text;
        message.message.contact_message = input.contact_message;
        Map<String, Object> out = new HashMap<>();
        out.put("message_update", message);
        out.put("chat_update", update(me, input.object_guid));
        return out;
    }

    String rubino(JsonObject request) {
        Map<String, Object> out = new HashMap<>();
        if (!sessions.containsKey(str(request, "auth")) || !str(request, "method").equals("isExistUsername")) {
            out.put("status", "ERROR_ACTION");
        } else {
            InstaProfileObject page = rubinoPages.get(str(request.getAsJsonObject("data"), "username"));
            Map<String, Object> data = new HashMap<>();
            data.put("exist", page != null);
            data.put("profile", page);
            out.put("status", "OK");
            out.put("data", data);
        }
        return gson.toJson(out);
    }
}
