package ir.velsavan.iptv.fragment.messanger;

import java.util.ArrayList;
import java.util.Collection;

import ir.cytatra.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.messenger.UserObject2;

/**
 * The members of a group or channel, with a search when searching is set; it can start from the members
 * loaded so far and the paging cursor (screen opened by the profile; only what its callers use).
 */
public class MembersFragment extends BaseFragment {
    public final ChatObject chat;
    public final int type;
    public final int selectType;
    public final boolean searching;
    public final ArrayList<UserObject2> members = new ArrayList<>();
    public String startId;
    public boolean hasMore = true;

    public MembersFragment(ChatObject chat, int type, int selectType, boolean searching) {
        this.chat = chat;
        this.type = type;
        this.selectType = selectType;
        this.searching = searching;
    }

    public MembersFragment(ChatObject chat, int type, int selectType, boolean searching, Collection<UserObject2> members, String startId, boolean hasMore) {
        this(chat, type, selectType, searching);
        this.members.addAll(members);
        this.startId = startId;
        this.hasMore = hasMore;
    }
}
