/*
 * Robolectric tests of ProfileActivity for groups, channels, services and bots, run against the
 * stub server's ProfileHandlers data. Each test seeds objects, users, memberships and chat access,
 * opens the profile through ProfileTestBase.open, works rows, bar icons, overflow items and
 * dialogs with the base helpers, and checks both screen fields and the server-side state the
 * actions change. The tests only assert which menu ids appear and what choosing each one does.
 */
package ir.cytatra.ui;

import static ir.velsavan.iptv.loginIntro.LoginTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.database.Cursor;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ir.cytatra.messenger.NotificationCenter;
import ir.velsavan.iptv.fragment.messanger.ChatFragment;
import ir.velsavan.iptv.fragment.messanger.ChatSettingsFragment;
import ir.velsavan.iptv.fragment.messanger.InviteMembersFragment;
import ir.velsavan.iptv.fragment.messanger.MembersFragment;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatObject.ChatAccessEnum;
import ir.velsavan.iptv.model.ChatObject.ChatStatusEnum;
import ir.velsavan.iptv.model.ChatObject.ChatType;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.model.OpenChatDataObject;
import ir.velsavan.iptv.model.ProfileLinkItemObject;
import ir.velsavan.iptv.model.messenger.BotInfoObject;
import ir.velsavan.iptv.model.messenger.ChannelInfoObject;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;
import ir.velsavan.iptv.model.messenger.ServiceInfoObject;
import ir.velsavan.iptv.model.messenger.UserObject2.UserInChatTypeEnum;

/** The profile of a group, channel, service or bot. */
public class ProfileChatsTest extends ProfileTestBase {
    /**
     * Seeds a group with a fixed title under guid and no members; tests add members through
     * data.member.
     */
    void group(String guid) {
        GroupInfoObject group = new GroupInfoObject();
        group.group_guid = guid;
        group.group_title = "Team";
        data.groups.put(guid, group);
    }

    /**
     * Seeds channel c1 with a username, share URL and description, and u1 as creator; the account
     * itself is not a member unless a test adds it.
     */
    ChannelInfoObject channel() {
        ChannelInfoObject channel = new ChannelInfoObject();
        channel.channel_guid = "c1";
        channel.channel_title = "News";
        channel.username = "news";
        channel.share_url = "https://ch.example/news";
        channel.description = "daily";
        data.channels.put("c1", channel);
        user("u1", "Ali", null);
        data.member("c1", "u1", UserInChatTypeEnum.Creator);
        return channel;
    }

    /**
     * The next started activity is the share chooser, and the EXTRA_INTENT it wraps holds the
     * shared EXTRA_TEXT.
     */
    String chooserText() {
        Intent chooser = shadowOf(host).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Four members in pages of two on a short screen, so the second page loads only after
     * scrolling.
     */
    @Test
    @Config(qualifiers = "w360dp-h240dp")
    public void groupMembersPageByPageWithBadgesAndOpenMemberChat() throws Exception {
        group("g1");
        user("u1", "Ali", null);
        user("u2", "Sara", null);
        user("u3", "Reza", null);
        data.member("g1", "u1", UserInChatTypeEnum.Creator);
        data.member("g1", "u2", UserInChatTypeEnum.Admin);
        data.member("g1", ME, UserInChatTypeEnum.Member);
        data.member("g1", "u3", UserInChatTypeEnum.Member);
        data.membersPageSize = 2;
        open("g1", ChatType.Group);
        // on a short screen the first page's last member row is reached by scrolling
        assertNull(profile.listView.findViewHolderForAdapterPosition(profile.membersEndRow - 1));
        profile.listView.scrollBy(0, 5000);
        // Scrolling toward the end loads the second page; the wait ends when all four guids are
        // present and no further page is expected.
        await(() -> profile.memberGuids.size() == 4 && !profile.hasMoreMembers);
        // The second header line is checked for the expected character once every member is
        // loaded.
        assertTrue(profile.onlineTextView[1].getText().toString().contains("\u06f4"));
        assertTrue(text(profile.membersStartRow).contains("Ali"));
        assertTrue(text(profile.membersStartRow).contains(host.getString(ir.medu.shad.R.string.memberCreator)));
        assertTrue(text(profile.membersStartRow + 1).contains(host.getString(ir.medu.shad.R.string.memberAdmin)));
        // The last member row holds u3, the last member added to g1.
        assertTrue(text(profile.membersEndRow - 1).contains("Reza"));
        // -1 marks the loading row as absent once no further page is expected.
        assertEquals(-1, profile.membersLoadingRow);
        // Tapping a member row opens a ChatFragment for that member's guid.
        tap(profile.membersStartRow + 1);
        assertEquals("u2", ((ChatFragment) host.getLastFragment()).guid);
    }

    /**
     * With the account as creator the overflow lists 8, 16 and 14, against 7, 16, 17 and 14 for a
     * plain member with limited access in the next test.
     */
    @Test
    public void groupAddsSearchesOpensSettingsPinsAndDropsRemovedMember() throws Exception {
        group("g1");
        user("u1", "Ali", null);
        user("u2", "Sara", null);
        data.member("g1", ME, UserInChatTypeEnum.Creator);
        data.member("g1", "u1", UserInChatTypeEnum.Member);
        open("g1", ChatType.Group);
        await(() -> profile.memberGuids.size() == 2);
        assertEquals(List.of(8, 16, 14), subMenu());

        tap(profile.addMemberRow);
        InviteMembersFragment invite = (InviteMembersFragment) host.getLastFragment();
        assertTrue(invite.hasInviteAccess);
        // Picking u2 in the invite screen puts it at the front of the member list, as the await
        // checks.
        invite.listener.onUserSelected("u2");
        await(() -> profile.memberGuids.get(0).equals("u2"));
        invite.finishFragment();
        await(() -> profile.onlineTextView[1].getText().toString().contains("\u06f3"));
        // The new count of three must also be written as JSON to the local groups table.
        try (Cursor saved = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT data FROM groups WHERE group_guid = ?", new String[] {"g1"})) {
            assertTrue(saved.moveToFirst() && saved.getString(0).contains("\"count_members\":3"));
        }

        // Item 16 opens MembersFragment in search mode over all three members.
        menu(16);
        MembersFragment search = (MembersFragment) host.getLastFragment();
        assertTrue(search.searching);
        assertEquals(3, search.members.size());
        search.finishFragment();
        // Item 12 opens ChatSettingsFragment for g1; item 14 then pins a shortcut whose id is the
        // group guid.
        menu(12);
        assertEquals("g1", ((ChatSettingsFragment) host.getLastFragment()).objectInfo.guid);
        host.getLastFragment().finishFragment();
        menu(14);
        assertEquals("g1", RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId());

        // A memberRemoved broadcast for g1 and u1 removes u1 from the list and updates the header
        // after only a short pause.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.memberRemoved, "g1", "u1");
        pause();
        assertFalse(profile.memberGuids.contains("u1"));
        assertTrue(profile.onlineTextView[1].getText().toString().contains("\u06f2"));
    }

    /**
     * Only ViewInfo and ViewMessages are granted, so no members are loaded, the add and loading
     * rows are absent, and bar icon 12 is missing.
     */
    @Test
    public void groupWithoutRightsReportsAndLeaves() throws Exception {
        group("g2");
        user("u1", "Ali", null);
        data.member("g2", "u1", UserInChatTypeEnum.Creator);
        data.member("g2", ME, UserInChatTypeEnum.Member);
        data.chat(ME, "g2", ChatAccessEnum.ViewInfo, ChatAccessEnum.ViewMessages);
        open("g2", ChatType.Group);
        assertTrue(profile.memberGuids.isEmpty());
        assertEquals(-1, profile.addMemberRow);
        assertEquals(-1, profile.membersLoadingRow);
        assertNull(menuItem(12));
        assertEquals(List.of(7, 16, 17, 14), subMenu());
        // Even with an empty list, memberRemoved still changes the header text.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.memberRemoved, "g2", "u1");
        pause();
        assertTrue(profile.onlineTextView[1].getText().toString().contains("\u06f1"));
        // Item 17 opens a list dialog; its second entry files a report that data records as guid
        // and reason.
        menu(17);
        choose(1);
        await(() -> data.reports.contains("g2: Violence"));
        // Item 7 with confirmation leaves the group, closes the profile and drops the account from
        // g2's members.
        menu(7);
        confirm();
        await(() -> host.getLastFragment() != profile);
        assertFalse(data.members.get("g2").containsKey(ME));
    }

    /**
     * Outside c1 the profile has no subscribers row, and its leaveChannelRow shows a text that
     * disappears after joining.
     */
    @Test
    public void channelRowsCopyShareJoinAndLeave() throws Exception {
        channel();
        open("c1", ChatType.Channel);
        assertEquals(-1, profile.subscribersRow);
        assertEquals(List.of(10, 7, 17, 14), subMenu());
        assertTrue(text(profile.leaveChannelRow).contains("\u067e\u06cc\u0648\u0633\u062a\u0646"));
        // Description and link rows open a list dialog where entry 0 copies; on the link row entry
        // 1 shares instead.
        tap(profile.descriptionRow);
        choose(0);
        assertEquals("daily", clip());
        tap(profile.linkRow);
        choose(0);
        assertEquals("@news", clip());
        tap(profile.linkRow);
        // The shared text is title, description and share URL, each on its own line.
        choose(1);
        assertEquals("News\ndaily\nhttps://ch.example/news", chooserText());
        // A long press on the link row copies the share URL rather than the username.
        assertTrue(row(profile.linkRow).performLongClick());
        assertEquals("https://ch.example/news", clip());
        // Item 10, reached as a sub item, shares just the @username.
        menu(10);
        assertEquals("@news", chooserText());

        // Tapping that row joins: the chat turns Active and the account appears among c1's
        // members.
        tap(profile.leaveChannelRow);
        await(() -> profile.chatItem.chat.status == ChatStatusEnum.Active);
        assertTrue(data.members.get("c1").containsKey(ME));
        assertFalse(text(profile.leaveChannelRow).contains("\u067e\u06cc\u0648\u0633\u062a\u0646"));
        menu(7);
        confirm();
        await(() -> host.getLastFragment() != profile);
        assertFalse(data.members.get("c1").containsKey(ME));
    }

    /**
     * As admin the account gets a subscribers row instead of the leave row; tapping it opens
     * MembersFragment outside search mode, and item 8 opens settings.
     */
    @Test
    public void channelAdminSeesSubscribersAndSettings() throws Exception {
        channel();
        data.member("c1", ME, UserInChatTypeEnum.Admin);
        open("c1", ChatType.Channel);
        assertEquals(-1, profile.leaveChannelRow);
        // The subscribers row text is checked for the expected character.
        assertTrue(text(profile.subscribersRow).contains("\u06f2"));
        tap(profile.subscribersRow);
        assertFalse(((MembersFragment) host.getLastFragment()).searching);
        host.getLastFragment().finishFragment();
        menu(8);
        assertEquals("c1", ((ChatSettingsFragment) host.getLastFragment()).objectInfo.guid);
    }

    /**
     * A service profile with ViewInfo and ViewMessages access has no bar menu, yet shows
     * notification and shared-media rows.
     */
    @Test
    public void serviceRowsAndNoMenu() throws Exception {
        ServiceInfoObject service = new ServiceInfoObject();
        service.service_guid = "s1";
        service.service_title = "Bank";
        service.description = "pay here";
        data.services.put("s1", service);
        data.chat(ME, "s1", ChatAccessEnum.ViewInfo, ChatAccessEnum.ViewMessages);
        // A profile link item whose link is an openchat Link pointing back to s1.
        ProfileLinkItemObject item = new ProfileLinkItemObject();
        item.title = "Help";
        item.link = new Link();
        item.link.type = Link.LinkTypeEnum.openchat;
        item.link.open_chat_data = new OpenChatDataObject("s1", ChatType.Service);
        data.linkItems.put("s1", List.of(item));
        open("s1", ChatType.Service);
        assertEquals(0, profile.actionBar.createMenu().getChildCount());
        assertTrue(profile.notificationsRow > 0 && profile.sharedMediaRow > 0);
        tap(profile.descriptionRow);
        choose(0);
        assertEquals("pay here", clip());
        // Tapping the first link item row follows its link and opens a ChatFragment for s1.
        tap(profile.linkItemsStartRow);
        assertEquals("s1", ((ChatFragment) host.getLastFragment()).guid);
    }

    /**
     * Seeds a bot with title, username and description under guid, without any chat.
     */
    void bot(String guid) {
        BotInfoObject bot = new BotInfoObject();
        bot.bot_guid = guid;
        bot.bot_title = "Helper";
        bot.username = "helperbot";
        bot.description = "helps";
        data.bots.put(guid, bot);
    }

    /**
     * With a chat granting SendMessages, item 18 first stops the bot, both on the server and in
     * the profile's chat item.
     */
    @Test
    public void botSharesStopsStartsAndReports() throws Exception {
        bot("b1");
        data.chat(ME, "b1", ChatAccessEnum.ViewInfo, ChatAccessEnum.SendMessages);
        open("b1", ChatType.Bot);
        assertTrue(profile.descriptionRow > 0 && profile.linkRow > 0);
        assertEquals(List.of(10, 18, 17, 14), subMenu());
        menu(10);
        assertEquals("@helperbot", chooserText());
        menu(18);
        await(() -> data.chats.get(ME).get("b1").status == ChatStatusEnum.Stopped);
        await(() -> profile.objectInfo.chatItem.chat.status == ChatStatusEnum.Stopped);
        // Choosing 18 again restarts the bot: the server chat turns Active, a /start message is
        // sent, and the bot's chat opens.
        menu(18);
        await(() -> data.chats.get(ME).get("b1").status == ChatStatusEnum.Active);
        assertEquals("/start", data.sentMessages.get(0).text);
        assertEquals("b1", ((ChatFragment) host.getLastFragment()).guid);
        host.getLastFragment().finishFragment();
        menu(17);
        // Entry 2 of the report dialog gives a different reason than entry 1 did in the group
        // test.
        choose(2);
        await(() -> data.reports.contains("b1: Pornography"));
    }

    /**
     * Without any seeded chat, item 18 starts the bot the same way a stopped one is restarted.
     */
    @Test
    public void botNeverStartedIsStartedFromTheMenu() throws Exception {
        bot("b2");
        open("b2", ChatType.Bot);
        menu(18);
        await(() -> data.chats.get(ME).get("b2").status == ChatStatusEnum.Active);
        assertEquals("/start", data.sentMessages.get(0).text);
        assertEquals("b2", ((ChatFragment) host.getLastFragment()).guid);
    }
}
