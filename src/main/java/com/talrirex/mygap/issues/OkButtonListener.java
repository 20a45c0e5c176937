/*
 * Applies the filters when OK is pressed. It replaces the fragment container with a new map or
 * list fragment, chosen by the view switch, and then closes the dialog.
 */
package com.talrirex.mygap.issues;

import android.app.Dialog;
import android.view.View;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Logger;

class OkButtonListener implements View.OnClickListener {
    final FilterDialogOpener owner;
    final Dialog dialog;

    OkButtonListener(FilterDialogOpener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A checked switch means map view, and only this branch logs the current category and
        // status lists.
        if (owner.fragment.viewSwitch.isChecked()) {
            Logger.log("filter", LocalIssuesFragment.selectedCategories.toString());
            Logger.log("filter", "status_filter:" + LocalIssuesFragment.selectedStatuses.toString());
            IssueMapFragment mapFragment = new IssueMapFragment();
            owner.fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mapFragment).commit();
        } else {
            NearbyIssuesFragment nearbyIssuesFragment = new NearbyIssuesFragment();
            owner.fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, nearbyIssuesFragment).commit();
        }
        // The dialog is dismissed after either transaction has been queued.
        dialog.dismiss();
    }
}
