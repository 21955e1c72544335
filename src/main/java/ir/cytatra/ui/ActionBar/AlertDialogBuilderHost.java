/*
 * Gives the app's AlertDialog.Builder a second name in this package, adding nothing to it.
 */
package ir.cytatra.ui.ActionBar;

import android.content.Context;

import ir.jallavan.ui.ActionBar.AlertDialog;

/** The profile's name for the app's dialog builder (AlertDialog.Builder). */
public class AlertDialogBuilderHost {
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
