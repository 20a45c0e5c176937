package com.parse;

/** Robolectric makes a new Application for every test; Parse refuses a second initialize, so tests reset it. */
public final class ParseReset {
    private ParseReset() {
    }

    public static void reset() {
        Parse.destroy();
    }
}
