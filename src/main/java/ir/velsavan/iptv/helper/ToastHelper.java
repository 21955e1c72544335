/*
 * Shows short toasts; the context-free overload uses the application context, so it works where no
 * activity is at hand.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.widget.Toast;

import ir.velsavan.iptv.ApplicationLoader;

public class ToastHelper {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        show(ApplicationLoader.applicationContext, text);
    }
}
