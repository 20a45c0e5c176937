/*
 * A countdown that, when it ends, sends LocationFragment to its failure path, which opens manual
 * constituency selection.
 */
package com.talrirex.mygap.Startup;

import android.os.CountDownTimer;

import com.talrirex.mygap.model.Logger;

class LocationTimeoutTimer extends CountDownTimer {

    final LocationFragment fragment;

    LocationTimeoutTimer(LocationFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        Logger.log("handle_constituency", "timeout cons setting default cons,");
        fragment.handleLocationFailure();
    }
}
