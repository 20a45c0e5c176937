/*
 * Drives app startup under Robolectric against a local Parse server. The @Before method resets
 * shared state and sets up the device. Each test then launches the splash or a single screen
 * through Device and checks the started intents, dialogs, AppHelper fields and server rows.
 * Waiting goes through waitFor, which idles a bounded number of times and never fails by itself,
 * so an assertion follows each wait. Server rows and config are read and changed through raw REST
 * calls that use the master key.
 */
package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.talrirex.mygap.Startup.ChangeConstituency;
import com.talrirex.mygap.Startup.LocationFragment;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Constituency;
import com.talrirex.mygap.model.InteractionDbHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/** Startup jobs from login on: sign-up or login, upgrade check, shortcut, and the user's constituency. */
public class AccountTest extends AppTest {
    /**
     * The action that the splash's start intent carries when it opens the dashboard; it is
     * compared with getAction of each started intent.
     */
    private static final String DASHBOARD = "com.talrirex.mygap.Dashboard.CommonActivity";
    private static final String PHONE = "9876543210";
    /**
     * This name is both the device's only Google account and the username the app is expected to
     * sign up or log in with.
     */
    private String account;

    /**
     * A condition that may throw, so lambdas passed to waitFor can make REST calls or read
     * shadows.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /** A returning device (onboarding done, name given) whose only Google account no one has used. */
    @Before
    public void onboardedDeviceWithNewAccount() {
        // Static AppHelper fields persist across tests in the same JVM, so they are cleared before
        // each one.
        AppHelper.constituency = null;
        AppHelper.pendingSync = false;
        account = unique("startup") + "@example.com";
        // All accounts are removed before one is added, leaving exactly one Google account on the
        // device.
        shadowOf(AccountManager.get(Device.app())).removeAllAccounts();
        shadowOf(AccountManager.get(Device.app())).addAccount(new Account(account, "com.google"));
        // Setting onboard to false marks onboarding as done. The stored actualName is what the
        // sign-up and login tests expect to find in the user's name field.
        Device.app().getSharedPreferences("OnBoard", 0).edit().putBoolean("onboard", false).commit();
        Device.app().getSharedPreferences("User", 0).edit().putString("actualName", "Asha Rao").commit();
        TelephonyManager tm = (TelephonyManager) Device.app().getSystemService(Context.TELEPHONY_SERVICE);
        // The number the app is expected to copy into the user's phone field.
        shadowOf(tm).setLine1Number(PHONE);
    }

    /** Idles until the check holds, for at most about 20 s. */
    private static void waitFor(Check check) throws Exception {
        // At most 20 idles are made. If the check never holds the loop just ends, and the caller's
        // assertion reports the failure.
        for (int i = 0; i < 20 && !check.ok(); i++) {
            Device.idle();
        }
    }

    private static Intent started(Activity activity) throws Exception {
        // Peeking leaves the intent queued so that getNextStartedActivity can take it. The result
        // is null if no activity was started during the wait.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static AlertDialog dialogOf(Activity activity) throws Exception {
        // After the wait this is still null if no dialog ever appeared.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void deviceAt(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** A REST call to the local Parse server with the master key. */
    private static JSONObject rest(String method, String path, String body) throws Exception {
        // A new connection is opened for every call, and the path is appended under the server's
        // parse mount.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
        c.setRequestProperty("X-Parse-Master-Key", "localMasterKey");
        if (body != null) {
            // Output must be enabled before the body is written. Only calls that pass a body send
            // one, as the PUT calls to config do.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        // The \A delimiter makes the whole response one token. A status of 400 or above makes
        // getInputStream throw, so a failed call fails the test with an IOException.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The user's constituency id as the server holds it, once the app's saveEventually has reached it. */
    private static String serverConstituency(ParseUser user, String expected) throws Exception {
        // A one-element array lets the lambda hand back the id it last read.
        String[] id = {null};
        waitFor(() -> {
            JSONObject row = rest("GET", "classes/_User/" + user.getObjectId(), null);
            // A row with no constituency pointer yields null, which never equals the expected id,
            // so the wait continues.
            id[0] = row.has("constituency") ? row.getJSONObject("constituency").getString("objectId") : null;
            return expected.equals(id[0]);
        });
        // Returns the last id read, even when it is not the expected one, so the caller's
        // assertEquals shows what the server actually held.
        return id[0];
    }

    /** Launches with the config key above the app's version code (1), restored as soon as the dialog shows. */
    private static Activity launchWithConfig(String key) throws Exception {
        // opt returns null for an absent key, which later selects the Delete operation when the
        // config is restored.
        Object before = rest("GET", "config", null).getJSONObject("params").opt(key);
        // The raised value is written before launch so the app reads it during startup.
        rest("PUT", "config", "{\"params\":{\"" + key + "\":2}}");
        try {
            Activity splash = Device.launch();
            dialogOf(splash);
            return splash;
        } finally {
            // The finally block restores the config even if the launch or the wait throws. A key
            // that was absent is deleted instead of being written back as null.
            rest("PUT", "config", "{\"params\":{\"" + key + "\":" + (before == null ? "{\"__op\":\"Delete\"}" : before) + "}}");
        }
    }

    @Test
    public void newUserIsSignedUpWithTheDeviceAccount() throws Exception {
        Activity splash = Device.launch();
        // Reaching the dashboard means sign-up finished, so the current user is fetched to read
        // the fields the server stored.
        assertEquals(DASHBOARD, started(splash).getAction());

        ParseUser user = ParseUser.getCurrentUser();
        user.fetch();
        assertEquals(account, user.getUsername());
        assertEquals(account, user.getEmail());
        assertEquals("citizen", user.getString("type"));
        assertEquals("Asha Rao", user.getString("name"));
        assertEquals(PHONE, user.getString("phone"));
        // A completed sign-up also leaves the local interaction cache marked fresh.
        assertFalse(InteractionDbHelper.isCacheExpired(Device.app()));
        // The where clause selects installations whose user pointer names this user, encoded as
        // URL-safe JSON.
        String where = URLEncoder.encode("{\"user\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\""
                + user.getObjectId() + "\"}}", "UTF-8");
        // The installation is saved in the background, so the test waits first and then checks
        // that exactly one exists.
        waitFor(() -> rest("GET", "installations?where=" + where, null).getJSONArray("results").length() == 1);
        assertEquals(1, rest("GET", "installations?where=" + where, null).getJSONArray("results").length());
    }

    @Test
    public void existingUserIsLoggedInWithMissingFieldsFilledAndFollowsSynced() throws Exception {
        // Creates the account on the server with one issue in its issues relation, then logs out
        // so the app has to log in as this existing user.
        ParseUser old = new ParseUser();
        old.setUsername(account);
        old.setPassword("password");
        old.signUp();
        ParseObject issue = new ParseObject("Issue");
        issue.put("title", unique("pothole"));
        issue.save();
        old.getRelation("issues").add(issue);
        old.save();
        ParseUser.logOut();

        Activity splash = Device.launch();
        assertEquals(DASHBOARD, started(splash).getAction());

        ParseUser user = ParseUser.getCurrentUser();
        // The same object id proves the app logged in rather than signing up a second user.
        assertEquals(old.getObjectId(), user.getObjectId());
        user.fetch();
        assertEquals(account, user.getEmail());
        assertEquals(PHONE, user.getString("phone"));
        // The followed issue must come down from the server relation into the local follows table.
        assertEquals(Collections.singletonList(issue.getObjectId()), new InteractionDbHelper(Device.app()).getFollows("issue"));
    }

    @Test
    public void signedInUserGetsItsMissingNameFilled() throws Exception {
        // The user is signed up but never given a name, so the app has to fill the name in after
        // launch.
        ParseUser user = new ParseUser();
        user.setUsername(account);
        user.setPassword("password");
        user.signUp();

        assertEquals(DASHBOARD, started(Device.launch()).getAction());
        user.fetch();
        assertEquals("Asha Rao", user.getString("name"));
        assertEquals(account, user.getEmail());
    }

    @Test
    public void noGoogleAccountShowsLoginError() throws Exception {
        // With no Google account on the device, neither login nor sign-up can start.
        shadowOf(AccountManager.get(Device.app())).removeAllAccounts();
        Activity splash = Device.launch();

        // The message is compared exactly, including its line break.
        assertEquals("Sorry Due to some error we could not login in or create your User Account.\nTry Again Later",
                shadowOf(dialogOf(splash)).getMessage().toString());
        assertNull(ParseUser.getCurrentUser());
        // No user is logged in and no activity is started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void forcedUpgradeOffersOnlyCloseOrUpgrade() throws Exception {
        // forcedVerNo is raised above the app's version, so the forced upgrade dialog appears.
        Activity splash = launchWithConfig("forcedVerNo");
        AlertDialog dialog = dialogOf(splash);
        assertEquals(splash.getString(R.string.upgrade), shadowOf(dialog).getMessage().toString());
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Upgrade", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The negative button, labelled Upgrade, opens a store view, and nothing else is started
        // after it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.talrirex.mygap", store.getDataString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void optionalUpgradeNotNowGoesOnToLocation() throws Exception {
        // currentVerNo is raised, so the optional upgrade dialog appears. Its positive button lets
        // startup continue.
        Activity splash = launchWithConfig("currentVerNo");
        AlertDialog dialog = dialogOf(splash);
        assertEquals("Upgrade", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued fragment transaction, so LocationFragment is in the container before the
        // check.
        ShadowLooper.idleMainLooper();
        assertFalse(splash.isFinishing());
        assertTrue(((FragmentActivity) splash).getSupportFragmentManager()
                .findFragmentById(R.id.view_fragment_container) instanceof LocationFragment);
        assertEquals(DASHBOARD, started(splash).getAction());
    }

    @Test
    public void shortcutIsCreatedOnceAndOpensAddIssue() throws Exception {
        // On the first launch, broadcasts of any kind are collected and only shortcut installs are
        // counted.
        assertEquals(DASHBOARD, started(Device.launch()).getAction());
        List<Intent> shortcuts = new ArrayList<>();
        for (Intent sent : shadowOf(Device.app()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcuts.add(sent);
            }
        }
        assertEquals(1, shortcuts.size());
        assertEquals("Add Issue", shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The broadcasts are cleared so the final check can show that relaunching through the
        // shortcut sends no second install.
        shadowOf(Device.app()).clearBroadcastIntents();

        // The shortcut's intent opens ShortcutActivity, which then starts the splash. The splash
        // opens the add-issue action instead of the dashboard.
        Activity shortcut = Device.start(shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        assertEquals(ShortcutActivity.class, shortcut.getClass());
        Activity splash = Device.next(shortcut);
        assertEquals("com.talrirex.mygap.CommonActivity", started(splash).getAction());
        assertTrue(shadowOf(Device.app()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void locationFindsTheConstituencyAndOpensDashboard() throws Exception {
        // A random point at latitude -60 to -50 and longitude -170 to 170, so each run looks up a
        // different place.
        double lat = -50 - Math.random() * 10;
        double lng = -170 + Math.random() * 340;
        deviceAt(lat, lng);
        String id = constituency(unique("ward"), lat, lng).getObjectId();
        AppHelper.constituency = null;

        Activity splash = Device.launch();
        assertEquals(DASHBOARD, started(splash).getAction());
        assertEquals(id, AppHelper.constituency.getObjectId());
        // The getting-location text must have been on screen during the lookup.
        assertTrue(Device.screen(splash).contains(splash.getString(R.string.gettinglocation)));
        assertTrue(splash.isFinishing());
        ParseUser user = ParseUser.getCurrentUser();
        user.fetch();
        List<ParseGeoPoint> points = user.getList("locationsArray");
        // A tolerance of 1e-6 degrees allows for rounding in the stored geo point.
        assertEquals(lat, points.get(0).getLatitude(), 1e-6);
        assertEquals(lng, points.get(0).getLongitude(), 1e-6);
    }

    @Test
    public void failedLookupOpensManualScreenOnlyOnce() throws Exception {
        // Latitude 91 lies outside the valid range of -90 to 90, so the location lookup fails.
        deviceAt(91, 0);
        Activity splash = Device.launch();
        Intent first = started(splash);
        List<String> actions = new ArrayList<>();
        // Drains every started intent; exactly one is expected, the manual selection screen.
        for (Intent next = first; next != null; next = shadowOf(splash).getNextStartedActivity()) {
            actions.add(next.getAction());
        }
        assertEquals(Collections.singletonList("com.talrirex.mygap.SelectDelhiConstituency"), actions);
        assertTrue(Device.screen(splash).contains("[toast] Location fetching failed."));
    }

    @Test
    public void manualConstituencyIsFilteredAndSaved() throws Exception {
        ParseUser user = citizen("Asha Rao");
        Activity select = Device.start(new Intent("com.talrirex.mygap.SelectDelhiConstituency"));
        ListView list = (ListView) select.findViewById(R.id.lv);
        // The unfiltered list holds 70 constituencies.
        assertEquals(70, list.getAdapter().getCount());

        ((EditText) select.findViewById(R.id.inputSearch)).setText("narel");
        Device.idle();
        // The search text "narel" leaves a single match.
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the only row goes through DelhiConstituencyClickListener, which maps it back to
        // its index in the full list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        select.findViewById(R.id.done).performClick();

        assertEquals(DASHBOARD, shadowOf(select).getNextStartedActivity().getAction());
        assertEquals("narela", AppHelper.constituency.getName());
        // The user's constituency reaches the server through saveEventually, so serverConstituency
        // waits for the expected id.
        assertEquals("Zy5T921L0n", serverConstituency(user, "Zy5T921L0n"));
    }

    @Test
    public void changeConstituencyListsNearbyFirstAndSaves() throws Exception {
        ParseUser user = citizen("Asha Rao");
        double lat = -50 - Math.random() * 10;
        double lng = -170 + Math.random() * 340;
        // The near and next constituencies are 0.01 and 0.02 degrees north of the home point.
        String near = constituency(unique("near"), lat + 0.01, lng).getObjectId();
        String next = constituency(unique("next"), lat + 0.02, lng).getObjectId();
        constituency(unique("home"), lat, lng);

        Activity change = Device.start(new Intent(Device.app(), ChangeConstituency.class).putExtra("activity", "true"));
        ListView list = (ListView) change.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null);
        // Nearby constituencies come first, ordered by distance.
        assertEquals(near, ((Constituency) list.getAdapter().getItem(0)).getObjectId());
        assertEquals(next, ((Constituency) list.getAdapter().getItem(1)).getObjectId());
        List<Constituency> all = Constituency.getAllAcConstituencies();
        // The full list follows the nearby ones, so the last row is the last of all
        // constituencies.
        assertEquals(all.get(all.size() - 1), list.getAdapter().getItem(list.getCount() - 1));
        // Picks position 1, the next constituency, which the server must then hold.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        change.findViewById(R.id.done).performClick();
        assertEquals(DASHBOARD, shadowOf(change).getNextStartedActivity().getAction());
        assertEquals(next, serverConstituency(user, next));

        // Opened without the "activity" extra and with no pick, pressing done sets pendingSync.
        // The screen then finishes without starting the dashboard, and the server ends up holding
        // the near constituency.
        change = Device.start(new Intent(Device.app(), ChangeConstituency.class));
        ListView again = (ListView) change.findViewById(R.id.lv);
        waitFor(() -> again.getAdapter() != null);
        change.findViewById(R.id.done).performClick();
        assertTrue(AppHelper.pendingSync);
        assertTrue(change.isFinishing());
        assertNull(shadowOf(change).getNextStartedActivity());
        assertEquals(near, serverConstituency(user, near));
    }

    @Test
    public void changeConstituencyWithoutKnownCentreSaysNoneNearby() throws Exception {
        citizen("Asha Rao");
        // With the constituency set to the first of all constituencies, the screen shows the
        // no-nearby dialog, and pressing OK finishes it.
        AppHelper.constituency = Constituency.getAllAcConstituencies().get(0);
        Activity change = Device.start(new Intent(Device.app(), ChangeConstituency.class));

        AlertDialog dialog = dialogOf(change);
        assertEquals("No nearby constituencies found.\nTry again after a while.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertTrue(change.isFinishing());
    }
}
