package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

/** The launcher on a fresh install, with network and location on, opens the onboarding pages. */
public class LaunchTest extends AppTest {
    @Test
    public void firstLaunchOpensOnboarding() throws Exception {
        Activity splash = Device.launch();
        Activity next = Device.next(splash);
        assertEquals("com.talrirex.mygap.Onboard.OnboardActivity", next.getClass().getName());
    }
}
