// Stand-in for the Twitter Kit core kit (obfuscated as com.twitter.sdk.android.core.x),
// whose library cannot be had here. It does the work locally: it is only a kit object
// handed to Fabric that holds its auth config; it contacts no server.
package com.twitter.sdk.android.core;

public class x {
    private final TwitterAuthConfig authConfig;

    public x(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
