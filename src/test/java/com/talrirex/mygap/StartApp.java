package com.talrirex.mygap;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README), not a test: runs the app in Robolectric as Android would, on a device set up as a
 * phone, from the launcher through each screen the app opens by itself, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Device.phone();
        Activity screen = Device.launch();
        for (int i = 0; screen != null && i < 10; i++) {
            Device.idle();
            System.out.println("== " + screen.getClass().getName());
            for (String text : Device.screen(screen)) {
                System.out.println("   " + text);
            }
            screen = Device.next(screen);
        }
    }
}
