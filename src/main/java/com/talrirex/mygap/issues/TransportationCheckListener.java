/*
 * Mirrors the transportation checkbox into the static category list that all instances share.
 * "transportation" is added once when the box is ticked and removed when the box is cleared.
 */
package com.talrirex.mygap.issues;

import android.view.View;

class TransportationCheckListener implements View.OnClickListener{
    final FilterDialogOpener owner;
    TransportationCheckListener(FilterDialogOpener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fragment.transportationCheckBox.isChecked()) {
            if (!LocalIssuesFragment.selectedCategories.contains("transportation")) {
                LocalIssuesFragment.selectedCategories.add("transportation");
            }
        } else {
            LocalIssuesFragment.selectedCategories.remove("transportation");
        }
    }
}
