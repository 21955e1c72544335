package ir.velsavan.iptv;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.cytatra.ui.ActionBar.ActionBarLayout;
import ir.cytatra.ui.ActionBar.BaseFragment;

/** The launcher and the host of the fragment-stack screens. */
public class LaunchActivity extends AppCompatActivity {
    public ActionBarLayout actionBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationLoader.activityManager = this;
        actionBarLayout = new ActionBarLayout(this);
        setContentView(actionBarLayout);
    }

    public boolean presentFragment(BaseFragment fragment) {
        return actionBarLayout.presentFragment(fragment);
    }

    public BaseFragment getLastFragment() {
        return actionBarLayout.getLastFragment();
    }

    @Override
    public void onBackPressed() {
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.finishFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (ApplicationLoader.activityManager == this) {
            ApplicationLoader.activityManager = null;
        }
        super.onDestroy();
    }
}
