/*
 * Screen listing shared groups, keyed by the user guid it keeps in a final field for callers.
 */
package ir.velsavan.iptv.fragment.messanger;

import ir.cytatra.ui.ActionBar.BaseFragment;

/** The groups the account shares with a user (screen opened by the profile; only what its callers use). */
public class CommonGroupsFragment extends BaseFragment {
    public final String userGuid;

    public CommonGroupsFragment(String userGuid) {
        this.userGuid = userGuid;
    }
}
