/*
 * Adds "water" to the shared category list when its checkbox is ticked and removes it when the box
 * is cleared. The contains check prevents duplicates from repeated clicks.
 */
package com.talrirex.mygap.issues;

import android.view.View;

class WaterCheckListener implements View.OnClickListener{
    final FilterDialogOpener owner;
    WaterCheckListener(FilterDialogOpener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fragment.waterCheckBox.isChecked()) {
            if (!LocalIssuesFragment.selectedCategories.contains("water")) {
                LocalIssuesFragment.selectedCategories.add("water");
            }
        } else {
            LocalIssuesFragment.selectedCategories.remove("water");
        }
    }
}
