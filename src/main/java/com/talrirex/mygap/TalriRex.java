/*
 * Sets up the libraries once per process, before any activity runs. It first initialises Fabric
 * with crash reporting, Twitter core and Digits. It then initialises Parse with the local
 * datastore, the application id, the client key and the server address from resources.
 */
package com.talrirex.mygap;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.digits.sdk.android.Digits;
import com.parse.Parse;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

public class TalriRex extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY",
        		"YOUR_TWITTER_CONSUMER_SECRET");
        Fabric.with(this, new Crashlytics(), new TwitterCore(authConfig), new Digits());
        // The local datastore has to be enabled before initialize; the pin and unpin calls in the
        // push receiver rely on it.
        Parse.enableLocalDatastore(this);
        Parse.initialize(new Parse.Configuration.Builder(this).applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY").server(getString(R.string.parse_server_url))
                .enableLocalDataStore().build());
    }
}
