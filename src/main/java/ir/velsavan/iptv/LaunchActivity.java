/*
 * Hosts every fragment-based screen inside one ActionBarLayout. onCreate publishes the activity in
 * ApplicationLoader.activityManager, measures the status bar, sends a user without a session to
 * login, and follows a link passed in the launching intent. Back presses, activity results and
 * configuration changes go to the fragments in the stack. onDestroy clears the static reference
 * only if it still points here, and the storage-permission helpers pick their permission by
 * platform level.
 */
package ir.velsavan.iptv;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import ir.cytatra.messenger.AndroidUtilities;
import ir.cytatra.ui.ActionBar.ActionBarLayout;
import ir.cytatra.ui.ActionBar.BaseFragment;
import ir.medu.shad.R;
import ir.velsavan.iptv.actions.ChatActions;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.loginIntro.LoginActivity;
import org.appp.messenger.voip.ui.UserConfig;

/** The launcher and the host of the fragment-stack screens. */
public class LaunchActivity extends AppCompatActivity {
    public ActionBarLayout actionBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the redirect and the link handling, so code they reach can find the
        // host through ApplicationLoader.
        ApplicationLoader.activityManager = this;
        // Looks up the platform's own dimension by name; an id of 0 means it does not exist, and
        // the height is then 0.
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        AndroidUtilities.statusBarHeight = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;
        actionBarLayout = new ActionBarLayout(this);
        setContentView(actionBarLayout);
        // A user without a session goes to the intro (or back to code entry).
        LoginActivity.redirectToEntry(this, UserConfig.selectedAccount);
        // A launcher shortcut or a notification names where to go.
        String link = getIntent().getStringExtra("link");
        // The extra holds Link JSON as written by ChatActions.handleLink for pinned shortcuts;
        // handleLink ignores a null link or one without a type.
        if (link != null) {
            new ChatActions().handleLink(this, ApplicationLoader.getGson().fromJson(link, Link.class));
        }
    }

    public boolean presentFragment(BaseFragment fragment) {
        return actionBarLayout.presentFragment(fragment);
    }

    public BaseFragment getLastFragment() {
        return actionBarLayout.getLastFragment();
    }

    /** Dark system bars (the VOD screens) or the app's primary colour. */
    public void applyTheme(boolean dark) {
        getWindow().setStatusBarColor(dark ? Color.parseColor("#101010") : getResources().getColor(R.color.colorPrimary));
    }

    private static String storagePermission() {
        // From API 33, image reads need the per-media READ_MEDIA_IMAGES permission; older levels
        // use READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public boolean hasStoragePermission() {
        return ActivityCompat.checkSelfPermission(this, storagePermission()) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission() {
        // Request code 4 identifies this request in the permission-result callback.
        ActivityCompat.requestPermissions(this, new String[]{storagePermission()}, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the top fragment gets the result, so the fragment that started the other activity
        // must still be on top when it returns.
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every fragment in the stack is told, not only the visible one.
        for (BaseFragment fragment : actionBarLayout.fragmentsStack) {
            fragment.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        BaseFragment last = getLastFragment();
        // While a fragment is shown, back closes it; only an empty stack lets the activity handle
        // back by default.
        if (last != null) {
            last.finishFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Another instance may already have published itself, so the reference is cleared only
        // when it still points to this one.
        if (ApplicationLoader.activityManager == this) {
            ApplicationLoader.activityManager = null;
        }
        super.onDestroy();
    }
}
