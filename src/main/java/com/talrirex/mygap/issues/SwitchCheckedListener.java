/*
 * Swaps the fragment container between a new map fragment and a new list fragment whenever the
 * view switch changes state, then disables the switch.
 */
package com.talrirex.mygap.issues;

import android.widget.CompoundButton;

import com.talrirex.mygap.R;

class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final LocalIssuesFragment fragment;

    SwitchCheckedListener(LocalIssuesFragment frag) {
        fragment = frag;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the switch itself rather than the isChecked argument, since both hold the new
        // state here. The switch stays disabled until other code re-enables it.
        if (fragment.viewSwitch.isChecked()) {
            IssueMapFragment mapFragment = new IssueMapFragment();
            fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mapFragment).commit();
            fragment.viewSwitch.setEnabled(false);
        } else {
            NearbyIssuesFragment nearbyIssuesFragment = new NearbyIssuesFragment();
            fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, nearbyIssuesFragment).commit();
            fragment.viewSwitch.setEnabled(false);
        }
    }
}
