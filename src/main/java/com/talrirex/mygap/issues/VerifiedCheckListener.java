/*
 * Adds "verified" to the shared status list when the verified checkbox is ticked and removes it
 * when the box is cleared. The contains check prevents duplicates from repeated clicks.
 */
package com.talrirex.mygap.issues;

import android.view.View;

class VerifiedCheckListener implements View.OnClickListener{
    final FilterDialogOpener owner;
    VerifiedCheckListener(FilterDialogOpener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fragment.verifiedCheckBox.isChecked()) {
            if (!LocalIssuesFragment.selectedStatuses.contains("verified")) {
                LocalIssuesFragment.selectedStatuses.add("verified");
            }
        } else {
            LocalIssuesFragment.selectedStatuses.remove("verified");
        }
    }
}
