/*
 * Carries out the messenger screens' actions. It opens chats through MessengerManager, either from
 * object info, from a username lookup via MessengerApi, or from a Link. It pins launcher shortcuts
 * that reopen LaunchActivity with a serialized Link, closes screens on the host's stack, and
 * copies, dials and shares text. handleLink is the single dispatch point for links, and openLink
 * feeds into it. The application context is captured at construction, so an instance must be
 * created after the application's onCreate.
 */
package ir.velsavan.iptv.actions;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import ir.cytatra.ui.ActionBar.BaseFragment;
import ir.ressaneh1.messenger.manager.MessengerManager;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.LaunchActivity;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.fragment.messanger.ChatFragment;
import ir.velsavan.iptv.model.AddShortcutDataInLink;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.model.messenger.GetObjectInfoInput;
import logging.AppLog;

/** What the messenger screens do with chats, links, text and phone numbers. */
public class ChatActions {
    /**
     * Captured once per instance; because it is the application context and not an activity, dial
     * has to add the new-task flag.
     */
    private final Context context = ApplicationLoader.applicationContext;

    public void openChat(MessengerManager.ObjectInfo info) {
        MessengerManager.getInstance().openChat(info.guid, info.type, null, null, null, null, null, null, false);
    }

    /** Closes the top screen, and the chat screen under it when there is one. */
    public void closeChat() {
        LaunchActivity host = ApplicationLoader.activityManager;
        // With no host activity or an empty stack there is nothing to close.
        BaseFragment top = host == null ? null : host.getLastFragment();
        if (top != null) {
            top.finishFragment();
            // The stack is read again because finishFragment has just changed it. For example, a
            // stack [chat, details] closes details and then the chat below it, while [list, chat]
            // closes only the chat.
            if (!(top instanceof ChatFragment) && host.getLastFragment() instanceof ChatFragment) {
                host.getLastFragment().finishFragment();
            }
        }
    }

    /** Looks the username up on the server and opens its chat. */
    public void openUsername(String username) {
        GetObjectInfoInput input = new GetObjectInfoInput();
        input.username = username;
        // The result arrives on the main thread through MessengerApi.send. A reply without a chat
        // opens nothing, and request errors are only logged.
        MessengerApi.getInstance().getObjectByUsername(input).subscribe(output -> {
            if (output.data.chat != null) {
                MessengerManager.getInstance().openChat(output.data.chat.object_guid, output.data.type, null, null, null, null, null,
                        output.data.chat.abs_object, false);
            }
        }, AppLog::logError);
    }

    public void openLink(Link link) {
        // A null activity is fine here because neither branch of handleLink uses it.
        handleLink(null, link);
    }

    /** openchat opens the chat; addshortcut asks the launcher to pin a shortcut that opens the app with the shortcut's link. */
    public void handleLink(Activity activity, Link link) {
        // Unknown types, and a known type whose matching data is missing, are ignored without
        // notice.
        if (link == null || link.type == null) {
            return;
        }
        if (link.type == Link.LinkTypeEnum.openchat && link.open_chat_data != null) {
            MessengerManager.getInstance().openChat(link.open_chat_data.object_guid, link.open_chat_data.object_type,
                    null, null, null, null, null, null, false);
        } else if (link.type == Link.LinkTypeEnum.addshortcut && link.addshortcut_data != null) {
            AddShortcutDataInLink data = link.addshortcut_data;
            // The intent carries the nested link as JSON. LaunchActivity.onCreate parses it back
            // and calls handleLink again, so a pinned shortcut can open a chat.
            Intent intent = new Intent(context, LaunchActivity.class).setAction(Intent.ACTION_VIEW)
                    .putExtra("link", ApplicationLoader.getGson().toJson(data.link));
            // icon_url is decoded as a local file path, so the image must already be on disk;
            // without it the placeholder resource is used.
            IconCompat icon = data.icon_url != null ? IconCompat.createWithBitmap(BitmapFactory.decodeFile(data.icon_url))
                    : IconCompat.createWithResource(context, data.icon_place_holder);
            // shortcut_id identifies the pinned shortcut; the null callback means no notice comes
            // back when the user accepts the pin.
            ShortcutManagerCompat.requestPinShortcut(context, new ShortcutInfoCompat.Builder(context, data.shortcut_id)
                    .setShortLabel(data.label).setIcon(icon).setIntent(intent).build(), null);
        }
    }

    public void copyToClipboard(String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    public void dial(String number) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; the
        // new-task flag is needed because the context is not an activity.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void shareText(Activity activity, String text) {
        // Unlike dial, this needs an activity to start the chooser from; the null title leaves the
        // system's default.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null));
    }
}
