/*
 * Adds "open" to the shared status list when its checkbox is ticked and removes it when the box is
 * cleared. The contains check prevents duplicates from repeated clicks.
 */
package com.talrirex.mygap.issues;

import android.view.View;

class OpenCheckListener implements View.OnClickListener{
    final FilterDialogOpener owner;
    OpenCheckListener(FilterDialogOpener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fragment.openCheckBox.isChecked()) {
            if (!LocalIssuesFragment.selectedStatuses.contains("open")) {
                LocalIssuesFragment.selectedStatuses.add("open");
            }
        } else {
            LocalIssuesFragment.selectedStatuses.remove("open");
        }
    }
}
