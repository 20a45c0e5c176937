/*
 * Mirrors the in-progress checkbox into the shared status list under the value "progress". The
 * value is added only when absent and removed when the box is cleared.
 */
package com.talrirex.mygap.issues;

import android.view.View;

class InProgressCheckListener implements View.OnClickListener{
    final FilterDialogOpener owner;
    InProgressCheckListener(FilterDialogOpener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fragment.inProgressCheckBox.isChecked()) {
            if (!LocalIssuesFragment.selectedStatuses.contains("progress")) {
                LocalIssuesFragment.selectedStatuses.add("progress");
            }
        } else {
            LocalIssuesFragment.selectedStatuses.remove("progress");
        }
    }
}
