/*
 * Makes the filter title behave like the filter button by simulating a click on it, which opens
 * the same filter dialog.
 */
package com.talrirex.mygap.issues;

import android.view.View;

class FilterTitleClickListener implements View.OnClickListener{
    final LocalIssuesFragment fragment;
    FilterTitleClickListener(LocalIssuesFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.filterButton.performClick();
    }
}
