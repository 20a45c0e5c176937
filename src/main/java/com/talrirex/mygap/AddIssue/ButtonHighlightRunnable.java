/*
 * Calls highlightSelected on the fragment; onClick posts it 200 ms after a click.
 */
package com.talrirex.mygap.AddIssue;

class ButtonHighlightRunnable implements Runnable {
    ButtonHighlightRunnable(AddIssueFragment f) { frag = f; }
    @Override
    public void run() {
        frag.highlightSelected();
    }
    final AddIssueFragment frag;
}
