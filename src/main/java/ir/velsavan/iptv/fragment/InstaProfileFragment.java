/*
 * Screen for one Rubino page, built from the InstaProfileObject it keeps in a final field.
 */
package ir.velsavan.iptv.fragment;

import ir.cytatra.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.model.InstaProfileObject;

/** A Rubino page (screen opened by the profile; only what its callers use). */
public class InstaProfileFragment extends BaseFragment {
    public final InstaProfileObject profile;

    public InstaProfileFragment(InstaProfileObject profile) {
        this.profile = profile;
    }
}
