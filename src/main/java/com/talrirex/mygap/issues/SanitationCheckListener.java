/*
 * Mirrors the sanitation checkbox into the static category list that all instances share, adding
 * "sanitation" only when absent and removing it when the box is cleared.
 */
package com.talrirex.mygap.issues;

import android.view.View;

class SanitationCheckListener implements View.OnClickListener{
    final FilterDialogOpener owner;
    SanitationCheckListener(FilterDialogOpener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fragment.sanitationCheckBox.isChecked()) {
            if (!LocalIssuesFragment.selectedCategories.contains("sanitation")) {
                LocalIssuesFragment.selectedCategories.add("sanitation");
            }
        } else {
            LocalIssuesFragment.selectedCategories.remove("sanitation");
        }
    }
}
