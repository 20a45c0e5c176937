package com.talrirex.mygap.issues;

import android.view.View;

/**
 * Keeps "electricity" in selectedCategories in step with its checkbox.
 */
class ElectricityCheckListener implements View.OnClickListener{
    final FilterDialogOpener owner;
    ElectricityCheckListener(FilterDialogOpener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fragment.electricityCheckBox.isChecked()) {
            // Guards against duplicates. Removing an absent value is a no-op.
            if (!NearbyIssuesFragment2.selectedCategories.contains("electricity")) {
                NearbyIssuesFragment2.selectedCategories.add("electricity");
            }
        } else {
            NearbyIssuesFragment2.selectedCategories.remove("electricity");
        }
    }
}
