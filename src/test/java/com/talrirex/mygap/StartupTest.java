/*
 * Covers the app's start before login. Device.launch opens the splash, and the tests answer its
 * network and location dialogs, step through onboarding, save the user's name, and run the phone
 * number check. Each step is judged by the next activity the screen started, read through
 * shadowOf, and by the shared preferences it wrote. The dialog and message helpers read the latest
 * alert dialog, so they only see a dialog after the click that shows it.
 */
package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.talrirex.mygap.Startup.splash;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Startup jobs before login: the launch gates, onboarding, the name and the phone verification. */
public class StartupTest extends AppTest {
    /**
     * The action that onboarding and the phone check both start, and also the class name the
     * started screen must have.
     */
    private static final String USER_INFO = "com.talrirex.mygap.NumberVerification.UserInfo";

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void networkOffAsksForWifiAndExplainsOnNo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        Activity splash = Device.launch();
        assertTrue(message(dialog()).startsWith("Your Internet connection seems to be disabled"));
        // Answering No replaces the prompt with the nonet explanation; OK on that closes it and
        // starts no activity.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertEquals(Device.app().getString(R.string.nonet), message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertFalse(dialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A fresh launch shows the prompt again; Yes must open the Wi-Fi settings.
        splash = Device.launch();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void locationOffAsksForSettingsOrSkipsOn() throws Exception {
        LocationManager lm = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
        // With GPS turned off, the splash asks for location settings before going on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        Activity splash = Device.launch();
        assertTrue(message(dialog()).startsWith("Your GPS or Network Location seems to be disabled"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        splash = Device.launch();
        // No skips the settings and continues to onboarding, by its action.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertEquals("com.talrirex.mygap.Onboard.OnboardActivity", shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void onboardingStepsThroughFourPagesToUserInfo() throws Exception {
        // Device.next follows the splash to the activity it starts, the onboarding screen.
        Activity onboard = Device.next(Device.launch());
        ViewPager pager = (ViewPager) onboard.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Three Next clicks move the pager to pages 1, 2 and 3 of its 4 without starting anything;
        // the fourth click, on the last page, opens user info and finishes onboarding.
        for (int page = 1; page <= 3; page++) {
            onboard.findViewById(R.id.next).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        assertNull(shadowOf(onboard).getNextStartedActivity());
        onboard.findViewById(R.id.next).performClick();
        assertEquals(USER_INFO, shadowOf(onboard).getNextStartedActivity().getAction());
        assertTrue(onboard.isFinishing());

        // Skip on a fresh onboarding screen goes straight to user info.
        onboard = Device.start(new Intent("com.talrirex.mygap.Onboard.OnboardActivity"));
        onboard.findViewById(R.id.skip).performClick();
        assertEquals(USER_INFO, shadowOf(onboard).getNextStartedActivity().getAction());
    }

    @Test
    public void nameIsSavedAndSplashOpensAgain() throws Exception {
        Activity info = Device.start(new Intent(USER_INFO));
        ((EditText) info.findViewById(R.id.actualName)).setText("Asha Rao");
        info.findViewById(R.id.forward).performClick();

        // The name is stored in the "User" preferences, and the "onboard" flag in "OnBoard" is set
        // to false.
        assertEquals("Asha Rao", info.getSharedPreferences("User", 0).getString("actualName", null));
        assertFalse(info.getSharedPreferences("OnBoard", 0).getBoolean("onboard", true));
        Intent next = shadowOf(info).getNextStartedActivity();
        // The splash is restarted by class, and the user info screen closes itself.
        assertEquals(splash.class.getName(), next.getComponent().getClassName());
        assertTrue(info.isFinishing());
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        Activity info = Device.start(new Intent(USER_INFO));
        ((EditText) info.findViewById(R.id.actualName)).setText("   ");
        info.findViewById(R.id.forward).performClick();

        // A name of only spaces is refused with a toast; nothing starts, and the "onboard" flag
        // keeps the default true passed to getBoolean.
        assertTrue(Device.screen(info).contains("[toast] Empty Name"));
        assertNull(shadowOf(info).getNextStartedActivity());
        assertTrue(info.getSharedPreferences("OnBoard", 0).getBoolean("onboard", true));
    }

    @Test
    public void phoneVerificationPassesTheDeviceNumberToUserInfo() throws Exception {
        TelephonyManager tm = (TelephonyManager) Device.app().getSystemService(Context.TELEPHONY_SERVICE);
        Intent digits = new Intent("com.talrirex.mygap.NumberVerification.Digits");

        // With no line number on the SIM, the auth button starts nothing and the screen stays
        // open.
        shadowOf(tm).setLine1Number(null);
        Activity screen = Device.start(digits);
        screen.findViewById(R.id.auth_button).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        shadowOf(tm).setLine1Number("+919876543210");
        screen = Device.start(digits);
        screen.findViewById(R.id.auth_button).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(USER_INFO, next.getAction());
        // The device number is passed on unchanged, as the "phoneNumber" extra.
        assertEquals("+919876543210", next.getStringExtra("phoneNumber"));
        assertTrue(screen.isFinishing());
        // Starting the passed intent must resolve to a class whose name equals the USER_INFO
        // action.
        assertEquals(USER_INFO, Device.start(next).getClass().getName());
    }
}
