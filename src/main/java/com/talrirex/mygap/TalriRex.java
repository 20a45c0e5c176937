package com.talrirex.mygap;

import android.app.Application;

import b.a.a.a.f;

import com.digits.sdk.android.ai;
import com.parse.Parse;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.x;

public class TalriRex extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY",
        		"YOUR_TWITTER_CONSUMER_SECRET");
        f.a(this, new com.a.a.a_2(), new x(authConfig), new ai());
        Parse.enableLocalDatastore(this);
        Parse.initialize(new Parse.Configuration.Builder(this).applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY").server(getString(R.string.parse_server_url))
                .enableLocalDataStore().build());
    }
}
