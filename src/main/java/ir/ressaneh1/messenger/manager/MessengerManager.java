/*
 * Keeps one manager per account slot, each caching ObjectInfo entries by guid in a concurrent map.
 * Entries are filled from object info answers through keep() and then patched by chat and message
 * updates. Those updates come back from sendMessage and from the channel, group and bot actions.
 * getObjectInfo serves the cached entry when one exists. The manager also opens chat screens and
 * clears the account's notifications.
 */
package ir.ressaneh1.messenger.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import ir.cytatra.rghapp.messenger.objects.ChatItem;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.fragment.messanger.ChatFragment;
import ir.velsavan.iptv.helper.BaseObserver;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.ContactMessageObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.JoinChannelActionOutput;
import ir.velsavan.iptv.model.LeaveGroupOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.BotInfoObject;
import ir.velsavan.iptv.model.messenger.ChannelInfoObject;
import ir.velsavan.iptv.model.messenger.ChatActionInput;
import ir.velsavan.iptv.model.messenger.ChatUpdateObject;
import ir.velsavan.iptv.model.messenger.GetObjectInfoInput;
import ir.velsavan.iptv.model.messenger.GetObjectInfoOutput;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;
import ir.velsavan.iptv.model.messenger.MessageUpdateObject;
import ir.velsavan.iptv.model.messenger.SendMessageInput;
import ir.velsavan.iptv.model.messenger.ServiceInfoObject;
import ir.velsavan.iptv.model.messenger.StopBotOutput;
import ir.velsavan.iptv.model.messenger.UserObject2;
import logging.AppLog;
import notifier.NotificationHelper;
import org.appp.messenger.voip.ui.UserConfig;

/** The account's view of users, groups, channels, services and bots and its chats with them, kept from the server's answers. */
public class MessengerManager {
    /**
     * Indexed by account number, so account must lie between 0 and UserConfig.MAX_ACCOUNT_COUNT -
     * 1.
     */
    private static final MessengerManager[] instances = new MessengerManager[UserConfig.MAX_ACCOUNT_COUNT];
    public final int account;
    private final Context context;
    /**
     * Package-private so that ChatMembersManager can update a kept user. ConcurrentHashMap rejects
     * null keys, so a null guid throws on lookup.
     */
    final Map<String, ObjectInfo> objects = new ConcurrentHashMap<>();

    private MessengerManager(int account) {
        this.account = account;
        // getInstance compares the application context captured here to spot a new application.
        context = ApplicationLoader.applicationContext;
    }

    public static MessengerManager getInstance() {
        return getInstance(UserConfig.selectedAccount);
    }

    public static synchronized MessengerManager getInstance(int account) {
        // A new application starts with nothing kept.
        if (instances[account] == null || instances[account].context != ApplicationLoader.applicationContext) {
            // synchronized makes the check and the replacement atomic, so two threads never create
            // two managers for one slot.
            instances[account] = new MessengerManager(account);
        }
        return instances[account];
    }

    /** Removes this account's notifications (NotificationHelper posts them tagged with the account). */
    public void clearNotifications() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only notifications whose tag equals this account's tag are cancelled; those of other
        // accounts and untagged ones remain.
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (NotificationHelper.tag(account).equals(notification.getTag())) manager.cancel(notification.getTag(), notification.getId());
        }
    }

    MessengerApi api() {
        // Each call asks MessengerApi for this account's instance, so requests go out as the
        // manager's own account.
        return MessengerApi.getInstance(account);
    }

    /** The kept info of the object (a group as last saved in the database), or the server's when none is kept. The other arguments are not used here. */
    public Observable<ObjectInfo> getObjectInfo(String guid, ChatObject.ChatType type, Object user, Object group, Object channel, Object service, Object bot, Object chat) {
        ObjectInfo info = objects.get(guid);
        if (info == null) {
            return fetchObjectInfo(guid, type);
        }
        // Only a kept group is refreshed from the database; if the database has no row for it, the
        // in-memory group stays.
        GroupInfoObject saved = info.group != null ? DatabaseHelper.getInstance().getGroup(guid) : null;
        if (saved != null) {
            info.group = saved;
        }
        // The cached path emits at once without a network call, and lastUpdateTime plays no part
        // here.
        return Observable.just(info);
    }

    public Observable<ObjectInfo> fetchObjectInfo(String guid, ChatObject.ChatType type) {
        GetObjectInfoInput input = new GetObjectInfoInput();
        input.object_guid = guid;
        input.object_type = type;
        // The entry is created inside map, so it is stored only once an answer arrives.
        return api().getObjectInfo(input).map(output -> keep(guid, type, output.data));
    }

    ObjectInfo keep(String guid, ChatObject.ChatType type, GetObjectInfoOutput data) {
        // A fresh ObjectInfo replaces any earlier one for the guid, so references held to the old
        // object stop seeing later updates.
        ObjectInfo info = new ObjectInfo(guid, type);
        info.user = data.user;
        info.group = data.group;
        if (data.group != null) {
            // Groups are also saved to the database, which is what getObjectInfo reads back later.
            DatabaseHelper.getInstance().saveGroup(data.group);
        }
        info.channel = data.channel;
        info.service = data.service;
        info.bot = data.bot;
        // chatItem stays null when the answer has no chat, which makes applyMessageUpdate skip
        // this entry until a chat update arrives.
        info.chatItem = data.chat == null ? null : new ChatItem(data.chat);
        // Milliseconds since the epoch at the moment the answer was kept.
        info.lastUpdateTime = System.currentTimeMillis();
        objects.put(guid, info);
        return info;
    }

    public void applyChatUpdate(ChatUpdateObject update) {
        // Updates for guids never kept are dropped; a kept entry gets a whole new ChatItem built
        // from the update's chat.
        ObjectInfo info = objects.get(update.object_guid);
        if (info != null) {
            info.chatItem = new ChatItem(update.chat);
        }
    }

    public void applyMessageUpdate(MessageUpdateObject update, boolean fromServerPush) {
        ObjectInfo info = objects.get(update.object_guid);
        // Only the chat's last_message is replaced, and nothing happens unless the entry, its
        // ChatItem and its chat are all present.
        if (info != null && info.chatItem != null && info.chatItem.chat != null) {
            info.chatItem.chat.last_message = update.message;
        }
    }

    /** Sends a text or a contact; the answer's updates are applied, errors are logged. */
    public void sendMessage(String objectGuid, ChatObject.ChatType type, String text, Object replyTo, Object file, Object location,
                            Object sticker, Object poll, Object gif, Object live, Object forward, Object metadata,
                            ContactMessageObject contact, long sendAt, boolean silent, boolean fromShare, boolean fromBot,
                            Object callback, Object extra) {
        SendMessageInput input = new SendMessageInput();
        input.object_guid = objectGuid;
        input.rnd = System.nanoTime();
        input.text = text;
        input.contact_message = contact;
        // The chat update is applied before the message update, so the new last message lands on
        // the ChatItem that the chat update just built.
        api().sendMessage(input).subscribe(output -> {
            if (output.data.chat_update != null) {
                applyChatUpdate(output.data.chat_update);
            }
            if (output.data.message_update != null) {
                applyMessageUpdate(output.data.message_update, false);
            }
        }, AppLog::logError);
    }

    /** Shows the chat screen of the object. */
    public void openChat(String guid, ChatObject.ChatType type, Object messageId, Object text, Object file, Object link, Object extra,
                         ChatAbsObject absObject, boolean animated) {
        // Nothing is shown when no activity manager is set.
        if (ApplicationLoader.activityManager != null) {
            ApplicationLoader.activityManager.presentFragment(new ChatFragment(guid, type, absObject));
        }
    }

    public void joinOrLeaveChannel(String guid, boolean join, DisposableObserver<MessangerOutput<JoinChannelActionOutput>> observer) {
        // The chat update is applied in doOnNext before the caller's observer sees the answer, so
        // the cache is current when the observer reacts.
        api().joinChannelAction(new ChatActionInput(guid, join ? "Join" : "Leave"))
                .doOnNext(output -> applyChatUpdate(output.data.chat_update))
                .subscribe(observer);
    }

    public void leaveGroup(String guid, DisposableObserver<MessangerOutput<LeaveGroupOutput>> observer) {
        // Same order as joinOrLeaveChannel: the cache is updated first, then the observer is
        // notified.
        api().leaveGroup(new ChatActionInput(guid, "Leave"))
                .doOnNext(output -> applyChatUpdate(output.data.chat_update))
                .subscribe(observer);
    }

    public void stopBot(String guid, BaseObserver<MessangerOutput<StopBotOutput>> observer) {
        // Same order as joinOrLeaveChannel: the cache is updated first, then the observer is
        // notified.
        api().stopBot(new ChatActionInput(guid, "Stop"))
                .doOnNext(output -> applyChatUpdate(output.data.chat_update))
                .subscribe(observer);
    }

    /** A user, group, channel, service or bot (the one of its type is set) with the account's chat with it. */
    public static class ObjectInfo {
        public String guid;
        public ChatObject.ChatType type;
        public UserObject2 user;
        public GroupInfoObject group;
        public ChannelInfoObject channel;
        public ServiceInfoObject service;
        public BotInfoObject bot;
        /**
         * The account's chat with this object; it stays null until an answer or a chat update
         * brings one.
         */
        public ChatItem chatItem;
        public long lastUpdateTime;

        public ObjectInfo(String guid, ChatObject.ChatType type) {
            this.guid = guid;
            this.type = type;
        }

        /** The avatar of the chat, else of the object itself. */
        public FileInlineObject getAvatarFile() {
            if (chatItem != null && chatItem.chat != null && chatItem.chat.abs_object != null) {
                // The chat's abs_object avatar wins even when it is null, since the check stops at
                // abs_object. Otherwise the first set object among user, group, channel, service
                // and bot, in that order, supplies it.
                return chatItem.chat.abs_object.avatar_thumbnail;
            }
            return user != null ? user.avatar_thumbnail : group != null ? group.avatar_thumbnail : channel != null ? channel.avatar_thumbnail
                    : service != null ? service.avatar_thumbnail : bot != null ? bot.avatar_thumbnail : null;
        }
    }
}
