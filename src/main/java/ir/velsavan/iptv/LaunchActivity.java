package ir.velsavan.iptv;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/** The launcher and the host of the fragment-stack screens. */
public class LaunchActivity extends AppCompatActivity {
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationLoader.activityManager = this;
        container = new FrameLayout(this);
        setContentView(container);
    }

    @Override
    protected void onDestroy() {
        if (ApplicationLoader.activityManager == this) {
            ApplicationLoader.activityManager = null;
        }
        super.onDestroy();
    }
}
