/*
 * Contact screen built around one UserObject2, kept in a final field for callers to read.
 */
package ir.velsavan.iptv.fragment.messanger;

import ir.cytatra.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.model.messenger.UserObject2;

/** Adds a user to the contacts or edits the contact (screen opened by the profile; only what its callers use). */
public class ContactEditFragment extends BaseFragment {
    public final UserObject2 user;

    public ContactEditFragment(UserObject2 user, boolean isNew) {
        this.user = user;
    }
}
