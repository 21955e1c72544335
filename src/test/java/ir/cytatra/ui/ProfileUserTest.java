/*
 * Exercises the user profile screen through the helpers of ProfileTestBase. Each test first seeds
 * users, groups, chats, link items, avatars and files into the shared data store. It then opens a
 * profile with open and acts on it by tapping rows, choosing menu items by numeric id, picking
 * dialog options and confirming. Finally it checks what the screen shows and what data recorded.
 * Many results arrive asynchronously, so they are waited on with await rather than read right
 * after the action. The fields profile, host and data are shared across the steps of a test, and a
 * test that opens a second profile finishes the first one before calling open again.
 */
package ir.cytatra.ui;

import static ir.velsavan.iptv.loginIntro.LoginTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.cytatra.messenger.NotificationCenter;
import ir.ressaneh1.messenger.manager.MessengerManager.ObjectInfo;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.LaunchActivity;
import ir.velsavan.iptv.fragment.InstaProfileFragment;
import ir.velsavan.iptv.fragment.messanger.ChatFragment;
import ir.velsavan.iptv.fragment.messanger.CommonGroupsFragment;
import ir.velsavan.iptv.fragment.messanger.ContactEditFragment;
import ir.velsavan.iptv.fragment.messanger.SharedMediaFragment;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.AvatarFileInline;
import ir.velsavan.iptv.model.AvatarObject;
import ir.velsavan.iptv.model.ChatObject.ChatAccessEnum;
import ir.velsavan.iptv.model.ChatObject.ChatType;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.model.OpenChatDataObject;
import ir.velsavan.iptv.model.ProfileLinkItemObject;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;
import ir.velsavan.iptv.model.messenger.SendMessageInput;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.velsavan.iptv.model.messenger.UserObject2.UserInChatTypeEnum;

/** A user's profile. */
public class ProfileUserTest extends ProfileTestBase {
    /**
     * Stored without a plus sign; the rows, the clipboard and the dial intents are all expected to
     * show it with a leading "+".
     */
    static final String PHONE = "989121111111";

    /**
     * Seeds user u1 with a bio, a username and one group g1 whose members are ME and u1. This
     * gives the common-groups row a shared group and the share sheet a group target. The user
     * object is returned so a test can change its fields before opening.
     */
    UserObject2 ali() {
        UserObject2 ali = user("u1", "Ali", PHONE);
        ali.bio = "hi @bob";
        ali.username = "ali";
        GroupInfoObject group = new GroupInfoObject();
        group.group_guid = "g1";
        group.group_title = "Class";
        data.groups.put("g1", group);
        data.member("g1", ME, UserInChatTypeEnum.Member);
        data.member("g1", "u1", UserInChatTypeEnum.Member);
        return ali;
    }

    @Test
    public void headerAndRowsLoadStaleInfoReloadWhenChangedAndCloseWhenDeleted() throws Exception {
        UserObject2 ali = ali();
        ali.is_verified = true;
        ali.last_online = System.currentTimeMillis() / 1000;
        // Ages the cached info so the profile treats it as stale. The first name is changed only
        // after the info was cached, so seeing the new name in the header proves the screen
        // fetched fresh data rather than using the cache.
        ObjectInfo stale = info("u1", ChatType.User);
        stale.lastUpdateTime -= 61_000;
        ali.first_name = "Ali Rezaei";
        open(stale);
        await(() -> profile.nameTextView[1].getText().toString().equals("Ali Rezaei"));
        // is_verified was set, so the header name is expected to carry a drawable in its start
        // position.
        assertNotNull(profile.nameTextView[1].getCompoundDrawables()[0]);
        assertTrue(text(profile.phoneRow).contains("+" + PHONE));
        assertTrue(text(profile.aboutRow).contains("hi @bob"));
        assertTrue(text(profile.usernameRow).contains("@ali"));
        assertTrue(text(profile.commonGroupsRow).contains("\u06f1"));

        // Covering the profile with a chat screen means the change notification arrives while the
        // profile is not on top. The notification is expected only to set needReload; the new name
        // must appear once the chat screen finishes and the profile shows again.
        host.presentFragment(new ChatFragment("u1", ChatType.User, null));
        ali.first_name = "Ali R.";
        // Refreshes the cached info for u1 before the change notification is posted, so the later
        // reload picks up the newer name.
        info("u1", ChatType.User);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.objectInfoChanged, "u1");
        pause();
        assertTrue(profile.needReload);
        host.getLastFragment().finishFragment();
        await(() -> profile.nameTextView[1].getText().toString().equals("Ali R."));

        // A chatDeleted notification for the shown guid is expected to close the profile, so the
        // top fragment is no longer this instance.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatDeleted, "u1");
        pause();
        assertNotSame(profile, host.getLastFragment());
    }

    @Test
    public void ownProfileHasOnlyTheShortcutAndChangesItsAvatar() throws Exception {
        user(ME, "Me", "989120000000").username = "me";
        // On the user's own profile the notifications and info rows are absent, which is marked by
        // -1, and the menu holds only item 14.
        open(ME, ChatType.User);
        assertEquals(-1, profile.notificationsRow);
        assertEquals(-1, profile.infoSectionRow);
        assertEquals(List.of(14), subMenu());
        // On the own profile the write button offers avatar sources. Option 0 starts an activity
        // for result, which the test answers with a 40×40 bitmap in the "data" extra.
        profile.writeButton.performClick();
        choose(0);
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // The avatar change is checked on both sides: the store holds an avatar for ME, and the
        // header's image receiver holds a bitmap.
        await(() -> data.avatars.containsKey(ME) && profile.avatarImage.getImageReceiver().hasBitmapImage());
    }

    @Test
    public void rowsCopyCallAndOpen() throws Exception {
        ali();
        // Attaches to u1 an openchat link item pointing at group g1, so a titled row appears
        // starting at linkItemsStartRow.
        ProfileLinkItemObject item = new ProfileLinkItemObject();
        item.title = "Group";
        item.link = new Link();
        item.link.type = Link.LinkTypeEnum.openchat;
        item.link.open_chat_data = new OpenChatDataObject("g1", ChatType.Group);
        data.linkItems.put("u1", List.of(item));
        open("u1", ChatType.User);
        // The phone row opens a choice dialog: option 0 copies "+PHONE", and option 1 starts an
        // activity with a tel: URI. Menu item 15 instead starts ACTION_DIAL.
        tap(profile.phoneRow);
        choose(0);
        assertEquals("+" + PHONE, clip());
        tap(profile.phoneRow);
        choose(1);
        assertEquals("tel:+" + PHONE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        menu(15);
        assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        tap(profile.aboutRow);
        choose(0);
        assertEquals("hi @bob", clip());
        // The username row copies on long click with an "@" prefix, without a dialog.
        assertTrue(row(profile.usernameRow).performLongClick());
        assertEquals("@ali", clip());
        // The row must open CommonGroupsFragment for u1; that fragment is finished so the
        // following taps reach the profile again.
        tap(profile.commonGroupsRow);
        assertEquals("u1", ((CommonGroupsFragment) host.getLastFragment()).userGuid);
        host.getLastFragment().finishFragment();
        assertTrue(text(profile.linkItemsStartRow).contains("Group"));
        tap(profile.linkItemsStartRow);
        assertEquals("g1", ((ChatFragment) host.getLastFragment()).guid);
    }

    @Test
    public void menuSharesEditsBlocksReportsPinsAndDeletesContact() throws Exception {
        ali();
        // A second user u2 with a chat from ME gives the share sheet a chat target next to group
        // g1.
        user("u2", "Sara", "989122222222");
        data.chat(ME, "u2");
        // With u1 a contact of ME and a phone shown, the menu is expected to list items 3, 4, 5,
        // 17, 2, 14 in that order.
        data.contacts.put(ME, new HashSet<>(Set.of("u1")));
        open("u1", ChatType.User);
        assertEquals(List.of(3, 4, 5, 17, 2, 14), subMenu());

        menu(3);
        ListView sheet = (ListView) host.getLastFragment().fragmentView;
        await(() -> sheet.getCount() == 2);
        // The sheet's order of its two targets is not fixed, so the position of u2's entry is
        // looked up, and the other position must hold the group.
        int sara = sheet.getItemAtPosition(0).equals("Sara") ? 0 : 1;
        assertEquals("Class", sheet.getItemAtPosition(1 - sara));
        // Choosing u2 sends one message to u2 carrying u1's phone, with the plus sign, and u1's
        // guid as a contact.
        sheet.performItemClick(null, sara, sara);
        await(() -> !data.sentMessages.isEmpty());
        SendMessageInput sent = data.sentMessages.get(0);
        assertEquals("u2", sent.object_guid);
        assertEquals("+" + PHONE, sent.contact_message.phone_number);
        assertEquals("u1", sent.contact_message.user_guid);
        menu(4);
        assertEquals("u1", ((ContactEditFragment) host.getLastFragment()).user.user_guid);
        host.getLastFragment().finishFragment();

        // Item 2 toggles blocking after a confirm. The first round expects a toast with the fixed
        // escaped text and both the stored chat and the screen's chatItem blocked; the second
        // round must unblock both.
        menu(2);
        confirm();
        await(() -> "\u06a9\u0627\u0631\u0628\u0631 \u0645\u0633\u062f\u0648\u062f \u0634\u062f".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(data.chats.get(ME).get("u1").is_blocked);
        assertTrue(profile.chatItem.chat.is_blocked);
        menu(2);
        confirm();
        await(() -> !data.chats.get(ME).get("u1").is_blocked && !profile.chatItem.chat.is_blocked);

        // Item 17 reports the user; choice 0 is recorded in the store as "u1: Spam".
        menu(17);
        choose(0);
        await(() -> data.reports.contains("u1: Spam"));

        // Item 14 pins a shortcut whose id is the guid and whose label is the first name.
        // Launching LaunchActivity with the shortcut's intent must open a chat with u1.
        menu(14);
        List<ShortcutInfo> pinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("u1", pinned.get(0).getId());
        assertEquals("Ali", pinned.get(0).getShortLabel());
        LaunchActivity opened = Robolectric.buildActivity(LaunchActivity.class, pinned.get(0).getIntent()).setup().get();
        assertEquals("u1", ((ChatFragment) opened.getLastFragment()).guid);
        // Sets ApplicationLoader.activityManager to host again after the second LaunchActivity was
        // built, so the next menu action runs through the test's host.
        ApplicationLoader.activityManager = host;

        // Item 5 deletes the contact after a confirm: the profile closes, and u1 leaves ME's
        // contact set.
        menu(5);
        confirm();
        await(() -> host.getLastFragment() != profile);
        assertFalse(data.contacts.get(ME).contains("u1"));
    }

    @Test
    public void userWithoutPhoneOrUsernameAndServerErrors() throws Exception {
        // u3 has neither phone nor username. The phone, username and rubinoRow rows are therefore
        // -1, the bio moves to aboutNoUsernameRow, and the menu has no item 15.
        user("u3", "Reza", null).bio = "bio";
        open("u3", ChatType.User);
        assertEquals(-1, profile.phoneRow);
        assertEquals(-1, profile.usernameRow);
        assertEquals(-1, profile.rubinoRow);
        assertTrue(text(profile.aboutNoUsernameRow).contains("bio"));
        assertEquals(List.of(17, 2, 14), subMenu());
        assertNull(menuItem(15));

        // With u3 gone from the store, blocking is expected to fail quietly: the chat stays
        // unblocked and no toast is shown.
        data.users.remove("u3");
        menu(2);
        confirm();
        assertFalse(profile.chatItem.chat.is_blocked);
        assertNull(ShadowToast.getTextOfLatestToast());
        profile.finishFragment();
        // Opening info for a guid the store never held is expected to leave the header name empty.
        open(new ObjectInfo("nobody", ChatType.User));
        assertEquals("", profile.nameTextView[1].getText().toString());
    }

    @Test
    public void avatarsDownloadForHeaderAndViewer() throws Exception {
        UserObject2 ali = ali();
        // Thumbnail t1, used by the header, and full avatar f1, used by the viewer, are both
        // backed by the same 40×40 JPEG in data.files.
        ali.avatar_thumbnail = new AvatarFileInline();
        ali.avatar_thumbnail.file_id = "t1";
        AvatarObject avatar = new AvatarObject();
        avatar.main = new FileInlineObject();
        avatar.main.file_id = "f1";
        data.avatars.put("u1", List.of(avatar));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        data.files.put("t1", jpeg.toByteArray());
        data.files.put("f1", jpeg.toByteArray());
        open("u1", ChatType.User);
        await(() -> profile.avatarImage.getImageReceiver().hasBitmapImage());
        // A header click opens a dialog whose content's first child is an ImageView. Its drawable
        // appearing means f1 was loaded, and by then avatarDisposable must already be disposed.
        profile.avatarContainer.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ((ImageView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getDrawable() != null);
        assertTrue(profile.avatarDisposable.isDisposed());

        profile.finishFragment();
        // u4's thumbnail id has no entry in data.files, so the header stays without a bitmap.
        user("u4", "Reza", null).avatar_thumbnail = new AvatarFileInline();
        data.users.get("u4").avatar_thumbnail.file_id = "missing";
        open("u4", ChatType.User);
        assertFalse(profile.avatarImage.getImageReceiver().hasBitmapImage());
    }

    @Test
    public void notificationsSharedMediaAndRubinoPage() throws Exception {
        ali();
        // Seeds a chat with ViewMessages access and a stored page under the username "ali".
        // rubinoRow becomes positive only once the page is found, so it is awaited before any tap.
        data.chat(ME, "u1", ChatAccessEnum.ViewMessages);
        InstaProfileObject page = new InstaProfileObject();
        page.username = "ali";
        data.rubinoPages.put("ali", page);
        open("u1", ChatType.User);
        await(() -> profile.rubinoRow > 0);
        assertTrue(text(profile.notificationsRow).contains("\u0631\u0648\u0634\u0646"));
        // Tapping the row opens an alert dialog, and its view's child 1 is clicked. The row text
        // must then switch from one escaped literal to the other, and the stored chat must become
        // muted.
        tap(profile.notificationsRow);
        ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(1).performClick();
        await(() -> text(profile.notificationsRow).contains("\u062e\u0627\u0645\u0648\u0634"));
        assertTrue(data.chats.get(ME).get("u1").is_mute);

        // The first tap only requests a permission. After READ_EXTERNAL_STORAGE and
        // READ_MEDIA_IMAGES are granted, the second tap opens SharedMediaFragment with mediaTabs
        // of 1, 1, 1, 0, 1.
        tap(profile.sharedMediaRow);
        assertNotNull(shadowOf(host).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        tap(profile.sharedMediaRow);
        assertEquals(List.of(1, 1, 1, 0, 1), toList(((SharedMediaFragment) host.getLastFragment()).mediaTabs));
        host.getLastFragment().finishFragment();

        // With childLock on, the page row does nothing and the profile stays on top. With it off,
        // the row opens InstaProfileFragment for the page's username.
        AppPreferences.getInstance().setBoolean(AppPreferences.Key.childLock, true);
        tap(profile.rubinoRow);
        assertEquals(profile, host.getLastFragment());
        AppPreferences.getInstance().setBoolean(AppPreferences.Key.childLock, false);
        tap(profile.rubinoRow);
        assertEquals("ali", ((InstaProfileFragment) host.getLastFragment()).profile.username);
    }

    /**
     * Boxes the array into a list so assertEquals can compare it with List.of, since an int[] has
     * no element-wise equals.
     */
    static List<Integer> toList(int[] values) {
        List<Integer> list = new ArrayList<>();
        for (int value : values) list.add(value);
        return list;
    }
}
