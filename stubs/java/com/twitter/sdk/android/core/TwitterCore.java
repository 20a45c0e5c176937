// Stand-in for the Twitter Kit core kit, whose library cannot be had here. It does the
// work locally: it is only a kit object handed to Fabric that holds its auth config; it
// contacts no server.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
