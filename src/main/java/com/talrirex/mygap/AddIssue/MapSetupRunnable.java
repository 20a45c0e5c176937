/*
 * Runs initMap; if it throws, another attempt is scheduled 400 ms later, and this repeats until
 * one succeeds.
 */
package com.talrirex.mygap.AddIssue;

class MapSetupRunnable implements Runnable {

    MapSetupRunnable (AddIssueFragment f){
        frag = f;
    }
    @Override
    public void run() {
        try {
            frag.initMap();
        } catch (Exception e) {
            frag.scheduleMapInit();
        }
    }

    final AddIssueFragment frag;
}
