package com.talrirex.mygap.issues;

import android.view.View;

/**
 * Keeps "closed" in selectedStatuses in step with its checkbox.
 */
class ClosedCheckListener implements View.OnClickListener{
    final FilterDialogOpener owner;
    ClosedCheckListener(FilterDialogOpener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fragment.closedCheckBox.isChecked()) {
            // Guards against duplicates. Removing an absent value is a no-op.
            if (!NearbyIssuesFragment2.selectedStatuses.contains("closed")) {
                NearbyIssuesFragment2.selectedStatuses.add("closed");
            }
        } else {
            NearbyIssuesFragment2.selectedStatuses.remove("closed");
        }
    }
}
