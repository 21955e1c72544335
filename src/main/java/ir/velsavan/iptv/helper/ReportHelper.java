/*
 * Shows a dialog listing report reasons for a chat object. When one is tapped, the reason is sent
 * through MessengerApi.reportObject with the object's guid. A success shows a toast, and a failure
 * is only logged.
 */
package ir.velsavan.iptv.helper;

import android.app.Activity;

import ir.cytatra.ui.ActionBar.AlertDialogBuilderHost;
import ir.medu.shad.R;
import ir.ressaneh1.messenger.manager.MessengerManager;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.messenger.ChatActionInput;
import logging.AppLog;

/** Reports a user, group, channel, service or bot for a reason the user picks. */
public class ReportHelper {
    /**
     * Sent to the server as the action. This array is index-aligned with labels, since the tapped
     * row's index picks from both, so the two must keep the same length and order.
     */
    static final String[] reasons = {"Spam", "Violence", "Pornography"};
    static final String[] labels = {"\u0647\u0631\u0632\u0646\u0627\u0645\u0647", "\u062e\u0634\u0648\u0646\u062a",
            "\u0645\u062d\u062a\u0648\u0627\u06cc \u063a\u06cc\u0631\u0627\u062e\u0644\u0627\u0642\u06cc"};

    public static void showReportDialog(MessengerManager.ObjectInfo info, Activity activity) {
        AlertDialogBuilderHost.Builder builder = new AlertDialogBuilderHost.Builder(activity);
        builder.setTitle(activity.getString(R.string.report));
        builder.setItems(labels, (dialog, which) -> MessengerApi.getInstance().reportObject(new ChatActionInput(info.guid, reasons[which]))
                .subscribe(output -> ToastHelper.show("\u06af\u0632\u0627\u0631\u0634 \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u0634\u062f"), AppLog::logError));
        builder.create().show();
    }
}
