/*
 * Dialog button listener that sends the form fragment's activity a back press, whatever dialog or
 * button triggered it.
 */
package com.talrirex.mygap.AddIssue;

import android.content.DialogInterface;

class BackPressDialogListener implements DialogInterface.OnClickListener {
    final IssueFormFragment fragment;

    BackPressDialogListener(IssueFormFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {

        fragment.getActivity().onBackPressed();
    }
}
