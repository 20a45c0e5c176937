/*
 * Handles a click on the view switch with the same map-or-list choice as the checked-change
 * listener, and disables the switch after each swap.
 */
package com.talrirex.mygap.issues;

import android.view.View;

import com.talrirex.mygap.R;

class SwitchClickListener implements View.OnClickListener {
    final LocalIssuesFragment fragment;
    SwitchClickListener(LocalIssuesFragment frag){
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        if (fragment.viewSwitch.isChecked()) {
            IssueMapFragment mapFragment = new IssueMapFragment();
            fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mapFragment).commit();
            fragment.viewSwitch.setEnabled(false);
        } else {
            NearbyIssuesFragment nearbyIssuesFragment = new NearbyIssuesFragment();
            // In the list branch, a replace is queued on the fragment's child manager as well as
            // on the activity's manager, both targeting fragment_container.
            fragment.getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, nearbyIssuesFragment).commit();

            fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, nearbyIssuesFragment).commit();
            fragment.viewSwitch.setEnabled(false);
        }
    }
}
