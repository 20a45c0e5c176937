/*
 * Keeps the shared status filter in step with the closed checkbox: a ticked box adds "closed", and
 * a cleared box removes it.
 */
package com.talrirex.mygap.issues;

import android.view.View;

class ClosedCheckListener implements View.OnClickListener{
    final FilterDialogOpener owner;
    ClosedCheckListener(FilterDialogOpener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fragment.closedCheckBox.isChecked()) {
            // The contains check stops repeated clicks from adding a duplicate "closed" entry.
            if (!LocalIssuesFragment.selectedStatuses.contains("closed")) {
                LocalIssuesFragment.selectedStatuses.add("closed");
            }
        } else {
            LocalIssuesFragment.selectedStatuses.remove("closed");
        }
    }
}
