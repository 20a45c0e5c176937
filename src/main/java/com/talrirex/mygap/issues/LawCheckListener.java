/*
 * Adds "law" to the shared category list when its checkbox is ticked and removes it when the box
 * is cleared. The contains check prevents duplicates from repeated clicks.
 */
package com.talrirex.mygap.issues;

import android.view.View;

class LawCheckListener implements View.OnClickListener{
    final FilterDialogOpener owner;
    LawCheckListener(FilterDialogOpener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(owner.fragment.lawCheckBox.isChecked()){
            if(!LocalIssuesFragment.selectedCategories.contains("law")){
                LocalIssuesFragment.selectedCategories.add("law");
            }
        }else{
            LocalIssuesFragment.selectedCategories.remove("law");
        }
    }
}
