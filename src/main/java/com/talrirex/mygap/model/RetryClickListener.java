/*
 * Handles a tap on the retry action by checking connectivity again. When online, it dismisses the
 * notifier's current snackbar; when offline, it calls showNoNetwork, which builds a new snackbar
 * with a new listener and stores it in owner.snackbar.
 */
package com.talrirex.mygap.model;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

/* Retry action of the no-network snackbar */
class RetryClickListener implements View.OnClickListener {
    final NetworkNotifier owner;
    final Context context;
    final CoordinatorLayout layout;

    RetryClickListener(NetworkNotifier owner, Context context, CoordinatorLayout layout) {
        this.owner = owner;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        if (owner.isOnline(context)) {
            owner.snackbar.dismiss();
        } else {
            owner.showNoNetwork(layout, context);
        }
    }
}
