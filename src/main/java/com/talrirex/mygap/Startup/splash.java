package com.talrirex.mygap.Startup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.FusedLocation;
import com.talrirex.mygap.model.InteractionDbHelper;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.MixpanelTracker;
import com.parse.ParseUser;

/**
 * This screen is the first activity of the application.
 * This activity checks if the user has GPS Enabled or has network without which the application cannot work.
 * This Activity also checks if the activity is running for the first time and if it is then it passes the controll to the onborading activity
 * if not then it calls the {@link LoginFragment} to login or register the user.
 */
public class splash extends android.support.v4.app.FragmentActivity {
    /**
     * the location manager to get GPS and network status
     */
    LocationManager locationManager;
    /**
     * The Persistance Storage Preference Name
     */
    private final String onBoardPrefsName = "OnBoard";
    int attempts = 0;
    /**
     * if the network is true returned by the android system
     */
    boolean networkConnected = false;
    /**
     * if the location is true returned by the android system
     */
    boolean locationReady = false;

    MixpanelTracker tracker;


    @Override
    protected void onResume() {
        super.onResume();
        //check if the system has network connectivity and if the location service if on
        Logger.log("net","on resume");
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if(isConnected){
            networkConnected = true;
            Logger.log("net","1net on");
        }else{
            Logger.log("net","net off");
            networkConnected = false;
            showNetworkDisabledDialog();
        }
        if(networkConnected) {
            Logger.log("net","2net on");
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                tracker.track("gps on");
                Logger.log("net","gps on");
                locationReady = true;
                openOnboardingOrLogin();
            } else {
                Logger.log("net","gps off");
                showLocationDisabledDialog();
            }
        }
        InteractionDbHelper.appContext = getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("net","on create");
        setContentView(R.layout.splash);
        //SINGLETON: Get the Application Main Location Provider

        FusedLocation.getInstance(this);
        tracker = new MixpanelTracker(this, ParseUser.getCurrentUser());
        tracker.track("app launch init");
        if (locationReady && networkConnected) {
            openOnboardingOrLogin();
        }
    }

    /**
     * sperates the logic to transfer the control to login fragment or onboarding
     */
    public void openOnboardingOrLogin(){
        //open onboarding if true
        //If this is first launch of the app then redirect the user to the onboard activity directly
        boolean onboarding = getSharedPreferences(onBoardPrefsName, MODE_PRIVATE).getBoolean("onboard", true);
        if (onboarding){
            Intent intent = new Intent("com.talrirex.mygap.Onboard.OnboardActivity");
            startActivity(intent);
            finish();
        }else {
            showLoginFragment();
        }
    }

    /**
     * displays the login fragment to login or create the user if needed
     */
    public void showLoginFragment(){
        Logger.log("login","starting login fargment");
        LoginFragment loginFragment = new LoginFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.view_fragment_container,loginFragment).commitAllowingStateLoss();
    }

    /**
     * opens up a dialog to enable the network to enable the user to enable net connection on his phone
     */
    private void showNetworkDisabledDialog() {
        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("Your Internet connection seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new WifiSettingsListener(this))
                .setNegativeButton("No", new NetworkDeclineListener(this));
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * opens up a dialog to enable the GPS or NETWORK service to get location details for the device if it is off
     * or not present
     */
    private void showLocationDisabledDialog() {
        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("Your GPS or Network Location seems to be disabled, do you want to enable it?\n\nNote: Allowing both GPS and Network Location (high accuracy) is suggested.")
                .setCancelable(false)
                .setPositiveButton("Yes", new LocationSettingsListener(this))
                .setNegativeButton("Skip", new SkipLocationListener(this));
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        tracker.flush();
        super.onDestroy();
    }
}
