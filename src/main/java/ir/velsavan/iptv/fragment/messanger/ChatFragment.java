/*
 * Screen for one chat; the guid passed to the constructor is kept in a final field that callers
 * read to identify the open chat.
 */
package ir.velsavan.iptv.fragment.messanger;

import ir.cytatra.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ChatObject;

/** The chat screen of a user, group, channel, service or bot (opened by MessengerManager.openChat; only what its callers use). */
public class ChatFragment extends BaseFragment {
    public final String guid;

    public ChatFragment(String guid, ChatObject.ChatType type, ChatAbsObject absObject) {
        this.guid = guid;
    }
}
