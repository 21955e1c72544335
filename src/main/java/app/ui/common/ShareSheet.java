/*
 * Builds a plain ListView of chat titles that fills asynchronously from the server's chat list. A
 * parallel list keeps the ChatObject for each position, so a tap can map back to its chat. On a
 * tap, the chat's guid and type go to the listener together with the caption and isMini given at
 * construction, and the sheet then closes if closeOnSelect is set.
 */
package app.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ir.cytatra.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.ChatObject;
import logging.AppLog;

/** Picks a chat to send something to: the account's chats as the server holds them, by title; a tap reports the chat to the listener. */
public class ShareSheet extends BaseFragment {
    private final CharSequence caption;
    private final boolean closeOnSelect;
    private final boolean isMini;
    private ShareSheetListener listener;

    /** caption goes back with the chosen chat; closeOnSelect closes the sheet after a pick; isMini goes back as is. */
    public ShareSheet(CharSequence caption, boolean closeOnSelect, boolean isMini) {
        this.caption = caption;
        this.closeOnSelect = closeOnSelect;
        this.isMini = isMini;
    }

    public interface ShareSheetListener {
        void onChatSelected(ShareSheet shareSheet, String audience, ChatObject.ChatType chatType, CharSequence caption, boolean isMini);
    }

    public void setShareSheetListener(ShareSheetListener value) {
        listener = value;
    }

    @Override
    public View createView(Context context) {
        // chats and titles are appended together in the same order, so a list position indexes
        // both.
        List<ChatObject> chats = new ArrayList<>();
        ArrayAdapter<String> titles = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        // The list starts empty and fills when the response arrives. ArrayAdapter.add notifies the
        // ListView as rows are added. A failure is only logged, leaving the list empty.
        compositeDisposable.add(MessengerApi.getInstance().getChats().subscribe(output -> {
            for (ChatObject chat : output.data.chats) {
                chats.add(chat);
                titles.add(chat.getTitle());
            }
        }, AppLog::logError));
        ListView listView = new ListView(context);
        listView.setBackgroundColor(ThemeColors.getColor("windowBackgroundWhite"));
        listView.setAdapter(titles);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ChatObject chat = chats.get(position);
            // With no listener set, a tap still closes the sheet when closeOnSelect is true.
            if (listener != null) {
                listener.onChatSelected(this, chat.object_guid, chat.abs_object.type, caption, isMini);
            }
            if (closeOnSelect) {
                finishFragment();
            }
        });
        fragmentView = listView;
        return listView;
    }
}
