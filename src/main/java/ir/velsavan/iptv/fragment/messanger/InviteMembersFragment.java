/*
 * Screen for picking users to invite; the caller passes an InviteListener, which is stored and
 * receives each picked user's guid.
 */
package ir.velsavan.iptv.fragment.messanger;

import ir.cytatra.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.model.ChatObject;

/** Picks users to add to a group or channel; each pick goes to the listener (screen opened by the profile; only what its callers use). */
public class InviteMembersFragment extends BaseFragment {
    public final InviteListener listener;
    /**
     * Set by the caller after construction; false until then.
     */
    public boolean hasInviteAccess;

    public InviteMembersFragment(ChatObject chat, boolean withoutInviteLink, InviteListener listener, boolean fromContacts, boolean multiSelect) {
        this.listener = listener;
    }

    /**
     * Receives the guid of a picked user, once per pick.
     */
    public interface InviteListener {
        void onUserSelected(String userGuid);
    }
}
