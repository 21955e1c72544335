/*
 * Shared Robolectric fixture for profile tests: setUp starts a StubServer with login and profile
 * handlers, points the app's API URLs at it, and logs account slot 0 in before LaunchActivity is
 * built. Helpers then fetch object info, present ProfileActivity on the host, and drive its rows,
 * action bar, popup menus, dialogs and clipboard, pausing after each action so asynchronous
 * replies land.
 */
package ir.cytatra.ui;

import static ir.velsavan.iptv.loginIntro.LoginTestBase.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import ir.cytatra.ui.ActionBar.ActionBarMenuItem;
import ir.ressaneh1.messenger.manager.MessengerManager;
import ir.ressaneh1.messenger.manager.MessengerManager.ObjectInfo;
import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.LaunchActivity;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.ChatObject.ChatType;
import ir.velsavan.iptv.model.messenger.UserObject2;
import stubserver.LoginMethods;
import stubserver.ProfileHandlers;
import stubserver.StubServer;

/** A logged-in account (u0) on the stub server, the host activity, and ways to work the profile screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class ProfileTestBase {
    /**
     * Guid of the logged-in user; tests use it to add the account to chats.
     */
    static final String ME = "u0";
    StubServer server;
    ProfileHandlers data;
    LaunchActivity host;
    ProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        LoginMethods login = new LoginMethods().install(server);
        // data must exist before user() is first called below, because user() writes into
        // data.users.
        data = ProfileHandlers.register(server, login.sessions);
        server.start();
        // Both URL lists point only at the stub, so every request in a test reaches it.
        AppConstants.apiUrls = new ArrayList<>(List.of(server.url()));
        AppConstants.rubinoUrls = new ArrayList<>(List.of(server.url() + "rubino/"));
        // The session maps the token to the account's phone; auth1 holds the same token, which
        // makes slot 0 valid for UserConfig.isValidAccount.
        login.sessions.put("token", "989120000000");
        AppPreferences prefs = AppPreferences.getInstance(0);
        prefs.setString(AppPreferences.Key.auth1, "token");
        prefs.setString(AppPreferences.Key.currentUser, new Gson().toJson(user(ME, "Me", "989120000000")));
        // Built last so the activity starts with the account already logged in.
        host = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Registers the user on the server and returns it, so setUp can also store the same object
     * locally as currentUser.
     */
    UserObject2 user(String guid, String name, String phone) {
        UserObject2 user = new UserObject2();
        user.user_guid = guid;
        user.first_name = name;
        user.phone = phone;
        data.users.put(guid, user);
        return user;
    }

    ObjectInfo info(String guid, ChatType type) throws Exception {
        // A one-slot array lets the lambda store the result; the wait ends once fetchObjectInfo
        // emits.
        ObjectInfo[] info = new ObjectInfo[1];
        MessengerManager.getInstance().fetchObjectInfo(guid, type).subscribe(i -> info[0] = i);
        await(() -> info[0] != null);
        return info[0];
    }

    ProfileActivity open(ObjectInfo info) throws Exception {
        profile = new ProfileActivity(info);
        // presentFragment must accept the profile, and the pause lets its first requests answer.
        assertTrue(host.presentFragment(profile));
        pause();
        return profile;
    }

    ProfileActivity open(String guid, ChatType type) throws Exception {
        return open(info(guid, type));
    }

    /** Lets pending answers arrive. */
    static void pause() throws InterruptedException {
        // Waits in real time: await returns once 300 ms have passed since the call.
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The row at the position, laid out on a tall screen. */
    View row(int position) {
        View root = host.actionBarLayout;
        // Exact 720 by 6000 px specs lay out enough rows for most positions to get a view holder;
        // a position still off screen fails with a null holder.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 6000);
        return profile.listView.findViewHolderForAdapterPosition(position).itemView;
    }

    void tap(int position) throws InterruptedException {
        assertTrue(row(position).performClick());
        pause();
    }

    /** The texts shown in the row. */
    String text(int position) {
        return texts(row(position));
    }

    static String texts(View view) {
        // Each TextView contributes its text plus a space, so a row with texts A and B yields "A B
        // ".
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        // Other views recurse into their children; a view that is neither adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    ActionBarMenuItem menuItem(int id) {
        ViewGroup menu = profile.actionBar.createMenu();
        // Bar items are matched by tag against the boxed id; null comes back when no item has it.
        for (int i = 0; i < menu.getChildCount(); i++) if (menu.getChildAt(i).getTag().equals(id)) return (ActionBarMenuItem) menu.getChildAt(i);
        return null;
    }

    /** The ids of the overflow menu's sub items. */
    List<Integer> subMenu() {
        List<Integer> ids = new ArrayList<>();
        // No overflow icon means no sub items, so an empty list is returned.
        if (menuItem(10) == null) return ids;
        menuItem(10).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) ids.add(popup.getMenu().getItem(i).getItemId());
        return ids;
    }

    /** Taps an icon of the bar, or else a sub item of the overflow menu. */
    void menu(int id) throws InterruptedException {
        // Id 10 always goes through the popup, since it is also one of the overflow's own sub
        // items.
        if (id != 10 && menuItem(id) != null) {
            menuItem(id).performClick();
        } else {
            menuItem(10).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            // The popup's click listener is invoked directly with the item found by id.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        }
        pause();
    }

    /** Picks an item of the latest list dialog. */
    static void choose(int index) throws InterruptedException {
        ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The same index serves as both position and row id, and no child view is passed.
        list.performItemClick(null, index, index);
        pause();
    }

    static void confirm() throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pause();
    }

    /**
     * Returns the first item of the primary clip as text, so something must have been copied
     * first.
     */
    static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
