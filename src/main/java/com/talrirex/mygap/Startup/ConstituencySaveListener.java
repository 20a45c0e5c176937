/*
 * On save, puts the chosen constituency into AppHelper.constituency, calls
 * AppHelper.assignConstituency, and then asks the owner to persist the selection.
 */
package com.talrirex.mygap.Startup;

import android.view.View;

import com.talrirex.mygap.model.AppHelper;

//save button listener
class ConstituencySaveListener implements View.OnClickListener {
    final SelectDelhiConstituency owner;

    ConstituencySaveListener(SelectDelhiConstituency owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        try {
            // If reading at selectedIndex throws, for example for an index outside the list, the
            // first constituency is assigned instead; saveSelection runs in either case.
            AppHelper.constituency = owner.constituencies.get(owner.selectedIndex);
            AppHelper.assignConstituency();
        } catch (Exception ex) {
            AppHelper.constituency = owner.constituencies.get(0);
            AppHelper.assignConstituency();
        }
        owner.saveSelection();
    }
}
