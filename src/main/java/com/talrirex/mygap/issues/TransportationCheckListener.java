package com.talrirex.mygap.issues;

import android.view.View;

/**
 * Keeps "transportation" in selectedCategories in step with its checkbox.
 */
class TransportationCheckListener implements View.OnClickListener{
    final FilterDialogOpener owner;
    TransportationCheckListener(FilterDialogOpener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fragment.transportationCheckBox.isChecked()) {
            // Guards against duplicates. Removing an absent value is a no-op.
            if (!NearbyIssuesFragment2.selectedCategories.contains("transportation")) {
                NearbyIssuesFragment2.selectedCategories.add("transportation");
            }
        } else {
            NearbyIssuesFragment2.selectedCategories.remove("transportation");
        }
    }
}
