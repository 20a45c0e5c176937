/*
 * Shows a persistent no-network snackbar with a retry action and checks connectivity through the
 * system ConnectivityManager. The snackbar is kept in a public field so RetryClickListener can
 * dismiss it once the network returns, and each call to showNoNetwork replaces it with a new one.
 */
package com.talrirex.mygap.model;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mygap.R;

public class NetworkNotifier {

    public Snackbar snackbar;

    public void showNoNetwork(CoordinatorLayout layout, Context context) {
        snackbar = Snackbar.make(layout, context.getString(R.string.nonet), Snackbar.LENGTH_INDEFINITE).setAction(context.getString(R.string.retry), new RetryClickListener(this, context, layout));
        snackbar.setActionTextColor(context.getResources().getColor(R.color.bred));
        View sbView = snackbar.getView();
        // Looks up the snackbar's own text view to recolour it white over the dark background.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        sbView.setBackgroundColor(context.getResources().getColor(R.color.cardview_dark_background));
        snackbar.show();
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline instead of throwing.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }
}
