/*
 * Mirrors the electricity checkbox into the static category list that all instances share, adding
 * "electricity" when the box is ticked and removing it when cleared.
 */
package com.talrirex.mygap.issues;

import android.view.View;

class ElectricityCheckListener implements View.OnClickListener{
    final FilterDialogOpener owner;
    ElectricityCheckListener(FilterDialogOpener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fragment.electricityCheckBox.isChecked()) {
            if (!LocalIssuesFragment.selectedCategories.contains("electricity")) {
                LocalIssuesFragment.selectedCategories.add("electricity");
            }
        } else {
            // remove(Object) drops the first matching entry and does nothing if the value is
            // absent.
            LocalIssuesFragment.selectedCategories.remove("electricity");
        }
    }
}
