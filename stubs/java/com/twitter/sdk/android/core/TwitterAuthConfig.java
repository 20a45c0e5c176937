// Stand-in for Twitter Kit core's TwitterAuthConfig, whose library cannot be had here.
// It does the work locally: it only holds the consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
