/*
 * Stores the chosen constituency in AppHelper, assigns it, then returns control through
 * ChangeConstituency.finishSelection.
 */
package com.talrirex.mygap.Startup;

import android.view.View;

import com.talrirex.mygap.model.AppHelper;

class DoneClickListener implements View.OnClickListener {

    final ChangeConstituency screen;

    DoneClickListener(ChangeConstituency screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {

        try {
            AppHelper.constituency = screen.constituencies.get(screen.selectedIndex);
            AppHelper.assignConstituency();
        } catch (Exception e) {
            AppHelper.constituency = screen.constituencies.get(0);
            AppHelper.assignConstituency();
        }

       screen.finishSelection();

    }


}
