/*
 * Adds "road" to the shared category list when its checkbox is ticked and removes it when the box
 * is cleared. The contains check prevents duplicates from repeated clicks.
 */
package com.talrirex.mygap.issues;

import android.view.View;

class RoadCheckListener implements View.OnClickListener{
    final FilterDialogOpener owner;
    RoadCheckListener(FilterDialogOpener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(owner.fragment.roadCheckBox.isChecked()){
            if(!LocalIssuesFragment.selectedCategories.contains("road")){
                LocalIssuesFragment.selectedCategories.add("road");
            }
        }else{
            LocalIssuesFragment.selectedCategories.remove("road");
        }
    }
}
