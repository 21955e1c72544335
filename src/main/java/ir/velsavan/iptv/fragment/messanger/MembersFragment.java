/*
 * Members screen that either starts empty or, through the longer constructor, starts with members
 * already loaded elsewhere, which are copied into its own members list.
 */
package ir.velsavan.iptv.fragment.messanger;

import java.util.ArrayList;
import java.util.Collection;

import ir.cytatra.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.messenger.UserObject2;

/**
 * The members of a group or channel, with a search when searching is set; it can start from the members
 * loaded so far (screen opened by the profile; only what its callers use).
 */
public class MembersFragment extends BaseFragment {
    public final boolean searching;
    /**
     * Created at field initialisation, so the chaining constructor can add to it; later changes to
     * the caller's collection do not reach this list.
     */
    public final ArrayList<UserObject2> members = new ArrayList<>();

    public MembersFragment(ChatObject chat, int type, int selectType, boolean searching) {
        this.searching = searching;
    }

    public MembersFragment(ChatObject chat, int type, int selectType, boolean searching, Collection<UserObject2> members, String startId, boolean hasMore) {
        this(chat, type, selectType, searching);
        // members must not be null, since ArrayList.addAll throws NullPointerException on null.
        this.members.addAll(members);
    }
}
