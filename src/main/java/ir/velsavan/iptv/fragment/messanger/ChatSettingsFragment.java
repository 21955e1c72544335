/*
 * Settings screen for a group or channel, keeping the MessengerManager.ObjectInfo it was opened
 * with in a final field for callers.
 */
package ir.velsavan.iptv.fragment.messanger;

import ir.cytatra.ui.ActionBar.BaseFragment;
import ir.ressaneh1.messenger.manager.MessengerManager;

/** The settings of a group or channel (screen opened by the profile; only what its callers use). */
public class ChatSettingsFragment extends BaseFragment {
    public final MessengerManager.ObjectInfo objectInfo;

    public ChatSettingsFragment(MessengerManager.ObjectInfo objectInfo) {
        this.objectInfo = objectInfo;
    }
}
