/*
 * Shared-files screen whose tab set comes from the mediaTabs array given at construction.
 */
package ir.velsavan.iptv.fragment.messanger;

import ir.cytatra.ui.ActionBar.BaseFragment;
import ir.ressaneh1.messenger.manager.MessengerManager;

/** The files shared in a chat, one tab per 1 in mediaTabs (screen opened by the profile; only what its callers use). */
public class SharedMediaFragment extends BaseFragment {
    /**
     * Kept by reference, so changing the caller's array afterwards changes the tabs this fragment
     * sees.
     */
    public final int[] mediaTabs;

    public SharedMediaFragment(int[] mediaTabs, MessengerManager.ObjectInfo objectInfo) {
        this.mediaTabs = mediaTabs;
    }
}
