/*
 * Drives the report-an-issue flow end to end in Robolectric. Each test calls open, which sets a
 * fixed location and a fresh ANDROID_ID, starts the report screen and clicks a card. The test then
 * picks a category, fills the form through submit, and waits until a line starting with "#"
 * appears. The saved Issue row is read back from the Parse server by its unique title and checked
 * field by field, and assertShownOnIssuesTab confirms it is listed for its constituency and in the
 * user's issues relation. The static deviceId and opened fields keep the last open call's device
 * and controller for later assertions, and Gallery answers MediaStore queries so a picked item
 * resolves to a file path.
 */
package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Constituency;
import com.talrirex.mygap.model.Issue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

/** Reporting an issue from com.talrirex.mygap.CommonActivity: media, category and place, details, upload, last page. */
public class ReportIssueTest extends AppTest {
    @Test
    public void textOnlyIssueReachesTheServerAndTheIssuesTab() throws Exception {
        // The citizen and the constituency at 28.61, 77.20 must exist before open, so the upload
        // can link both to the issue.
        ParseUser user = citizen("Text Reporter");
        Constituency cons = constituency(unique("textcons"), 28.61, 77.20);
        Activity screen = open(R.id.text_card_view);
        click(screen, R.id.transportButton);
        String title = unique("No bus stop ");
        submit(screen, title, "Buses skip the market road", "9876543210");
        // The confirmation line starts with "#" followed by the server-assigned issueId, so its
        // appearance means the upload finished.
        waitFor(screen, "#");

        ParseObject issue = new ParseQuery<ParseObject>("Issue").whereEqualTo("title", title).getFirst();
        assertEquals("transportation", issue.getString("category"));
        assertEquals("Buses skip the market road", issue.getString("content"));
        // The ten-digit phone text is stored as a number, so it is compared as the long
        // 9876543210L.
        assertEquals(9876543210L, issue.getLong("PhoneNo"));
        // open sets the latitude to 28.6139, and the 0.5 tolerance accepts that value around 28.6.
        assertEquals(28.6, issue.getParseGeoPoint("location").getLatitude(), 0.5);
        assertEquals(cons.getObjectId(), issue.getParseObject("constituency").getObjectId());
        assertEquals(user.getObjectId(), issue.getParseUser("user").getObjectId());
        assertEquals(0, issue.getInt("statusCode"));
        assertNull(issue.getParseFile("file"));
        // The confirmation reads "#<issueId> <title>", for example "#12 No bus stop 3" if the
        // server numbered it 12.
        assertTrue(Device.screen(screen).contains("#" + issue.getInt("issueId") + " " + title));
        assertShownOnIssuesTab(user, cons, issue);
        // The user row whose deviceId is the ANDROID_ID that open set must now carry the signed-in
        // Device.ACCOUNT as its googleId.
        ParseObject device = new ParseQuery<ParseObject>("user").whereEqualTo("deviceId", deviceId).getFirst();
        assertEquals(Device.ACCOUNT, device.getString("googleId"));
    }

    @Test
    public void hindiPhoneUploadsTheCategoryKey() throws Exception {
        // The default locale is saved and put back in the finally block, so later tests in the
        // same JVM do not run in Hindi.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("hi"));
        try {
            citizen("Hindi Reporter");
            constituency(unique("hindicons"), 28.61, 77.20);
            Activity screen = open(R.id.text_card_view);
            click(screen, R.id.roadButton);
            String title = unique("Gaddha ");
            submit(screen, title, "Sadak toot gayi", "9876543210");
            waitFor(screen, "#");
            // The Hindi label on the road button must not leak into the row; the stored category
            // is the key "road".
            assertEquals("road", new ParseQuery<ParseObject>("Issue").whereEqualTo("title", title).getFirst().getString("category"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void pictureFromTheGalleryIsUploadedWithTheIssue() throws Exception {
        // as on a phone, a file that is no picture decodes to none; such a file (a drawing) goes up as it is
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Each file runs the whole flow with its own citizen and constituency, so the second pass
        // cannot see the first pass's issue.
        for (String name : new String[] {"gallery.png", "drawing.svg"}) {
            ParseUser user = citizen("Gallery Reporter");
            Constituency cons = constituency(unique("gallerycons"), 28.61, 77.20);
            File picture = new File(Device.app().getCacheDir(), name);
            Files.write(picture.toPath(), name.endsWith(".png") ? PushTest.png() : "<svg/>".getBytes());
            Gallery.path = picture.getPath();
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

            Activity screen = open(R.id.camera_card_view);
            // a picked item the gallery no longer has attaches nothing and leaves the camera
            Gallery.path = null;
            click(screen, R.id.attachButton);
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/6")));
            // clickcapture still being visible shows the screen stayed on the camera page after
            // the failed pick.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.clickcapture).getVisibility());
            Gallery.path = picture.getPath();
            click(screen, R.id.attachButton);
            ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
            // The attach button must open a generic content picker, and its result is then fed
            // back as the chosen media URI.
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            // settle lets the page change posted after the pick run before the category button is
            // clicked.
            settle();
            click(screen, R.id.roadButton);
            String title = unique("Broken lamp ");
            submit(screen, title, "Dark for a week", "9876543210");
            waitFor(screen, "#");

            ParseObject issue = new ParseQuery<ParseObject>("Issue").whereEqualTo("title", title).getFirst();
            assertEquals("road", issue.getString("category"));
            // Both the PNG and the SVG are uploaded under a name ending in "picture.png".
            assertTrue(issue.getParseFile("file").getName().endsWith("picture.png"));
            assertTrue(issue.getParseFile("file").getData().length > 0);
            assertShownOnIssuesTab(user, cons, issue);
        }
    }

    @Test
    public void photoFromTheCameraIsUploadedWithTheIssue() throws Exception {
        ParseUser user = citizen("Camera Reporter");
        Constituency cons = constituency(unique("cameracons"), 28.61, 77.20);
        String androidId = unique("device");
        // A user row for this device already exists with googleId "abc", so the upload must update
        // that row's googleId rather than rely on a new one.
        ParseObject known = new ParseObject("user");
        known.put("deviceId", androidId);
        known.put("googleId", "abc");
        known.save();

        Activity screen = open(R.id.camera_card_view, androidId);
        click(screen, R.id.clickcapture);
        // Robolectric's camera hands the picture callback no bytes: put in the photo a camera would have taken
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TalriRex").listFiles();
        assertEquals(1, shots.length);
        Files.write(shots[0].toPath(), PushTest.png());
        click(screen, R.id.iv1);
        click(screen, R.id.sanitationButton);
        String title = unique("Garbage heap ");
        submit(screen, title, "Not cleared since Monday", "9876543210");
        waitFor(screen, "#");

        ParseObject issue = new ParseQuery<ParseObject>("Issue").whereEqualTo("title", title).getFirst();
        assertEquals("sanitation", issue.getString("category"));
        assertTrue(issue.getParseFile("file").getData().length > 0);
        assertShownOnIssuesTab(user, cons, issue);
        // fetch reloads the row from the server, so the assertion sees the googleId written during
        // the upload.
        known.fetch();
        assertEquals(Device.ACCOUNT, known.getString("googleId"));
    }

    @Test
    public void recordingCutShortByLeavingStartsOverOnReturn() throws Exception {
        // the phone's back camera and its CIF video profile
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_CIF, ShadowCamcorderProfile.createProfile(
                60, CamcorderProfile.QUALITY_CIF, 2, 2, 1000000, 30, 352, 288, 3, 96000, 44100, 1));
        citizen("Video Reporter");
        Activity screen = open(R.id.camera_card_view);
        click(screen, R.id.videoButton);
        click(screen, R.id.clickcapture);
        // Pausing the activity mid-recording and resuming it is the case under test: afterwards,
        // video must be chosen and started again.
        opened.pause().resume();
        click(screen, R.id.videoButton);
        click(screen, R.id.clickcapture);
        // The second click on clickcapture stops the new recording, which must end with the
        // media-added hint.
        click(screen, R.id.clickcapture);
        assertTrue(Device.screen(screen).contains("Your photo or video is added. Swipe left to choose the issue type, or retake it."));
    }

    @Test
    public void formFlagsEachMissingFieldInTurnAndUploadsNothing() throws Exception {
        citizen("Careless Reporter");
        constituency(unique("formcons"), 28.61, 77.20);
        Activity screen = open(R.id.text_card_view);
        click(screen, R.id.waterButton);
        String title = unique("Leak ");
        // Each call leaves one field bad and checks its error, in this order: empty title, blank
        // details ("   " counts as empty), empty phone, then the five-digit "98765", which fails
        // the phone length check.
        assertFlagged(screen, "", "Pipe burst", "9876543210", R.id.title, R.string.emptytitle);
        assertFlagged(screen, title, "   ", "9876543210", R.id.editText1, R.string.emptydetail);
        assertFlagged(screen, title, "Pipe burst", "", R.id.issuephoneno, R.string.emptyphone);
        assertFlagged(screen, title, "Pipe burst", "98765", R.id.issuephoneno, R.string.validphone);
        // with no location yet, the alert says so and closes on OK
        AppHelper.latitude = null;
        AppHelper.longitude = null;
        submit(screen, title, "Pipe burst", "9876543210");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, alert.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(alert.isShowing());
        // A count of zero proves none of the five submits uploaded an issue.
        assertEquals(0, new ParseQuery<ParseObject>("Issue").whereEqualTo("title", title).count());
    }

    /**
     * Submits the given values, then compares the field's error with the string resource;
     * String.valueOf turns a missing error into "null", so the assertion fails instead of
     * throwing.
     */
    static void assertFlagged(Activity screen, String title, String details, String phone, int field, int message) throws Exception {
        submit(screen, title, details, phone);
        assertEquals(screen.getString(message), String.valueOf(((EditText) screen.findViewById(field)).getError()));
    }

    /** The gallery's media provider: one picture whose file path is in the DATA column (no row without a path). */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by every query: the test sets it before each pick, and null makes the next query
         * return no rows.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow needs one value per column, so the single path value fits only a
            // one-column projection such as DATA.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/png, including the one backed by the SVG file.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Write operations are not used by the report flow, so insert, delete and update
            // change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The ANDROID_ID set by the last open call, which the text-only test uses to look up the
     * device's user row.
     */
    static String deviceId;
    /**
     * Controller of the activity last started by open, kept so a test can pause and resume it.
     */
    static ActivityController<? extends Activity> opened;

    static Activity open(int card) throws Exception {
        // A unique ANDROID_ID per call keeps each test's device row apart from rows left by other
        // tests.
        return open(card, unique("device"));
    }

    /** Opens the report screen, as startup leaves it (the place found), on a device with this ANDROID_ID, then the chosen card. */
    static Activity open(int card, String androidId) throws Exception {
        // Startup would have found these coordinates; without them, submit shows the no-location
        // alert instead of uploading.
        AppHelper.latitude = 28.6139;
        AppHelper.longitude = 77.2090;
        deviceId = androidId;
        // ANDROID_ID is written to secure settings before the activity starts, so the screen reads
        // this device id.
        Settings.Secure.putString(Device.app().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        opened = Device.controller(new Intent("com.talrirex.mygap.CommonActivity"));
        Activity screen = opened.get();
        screen.findViewById(card).performClick();
        settle();
        return screen;
    }

    /** Runs what the screens post with a delay (page changes, map set-up). */
    static void settle() throws Exception {
        // Advances the main looper's clock by 1000 ms so runnables posted with a delay run, then
        // lets Device.idle finish any remaining work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Device.idle();
    }

    static void click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        settle();
    }

    static void submit(Activity screen, String title, String details, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.title)).setText(title);
        ((EditText) screen.findViewById(R.id.editText1)).setText(details);
        ((EditText) screen.findViewById(R.id.issuephoneno)).setText(phone);
        // The three fields are filled before the click, so the validation sees every value at
        // once.
        click(screen, R.id.submit_complaint_button);
    }

    /** The upload's progress runs on its own threads for some seconds: waits until the screen shows the text. */
    static void waitFor(Activity screen, String text) throws Exception {
        // Up to 40 rounds, each advancing the clock by one second through settle, give the upload
        // about 40 simulated seconds; a line matches when it starts with the text.
        for (int i = 0; i < 40; i++) {
            for (String line : Device.screen(screen)) {
                if (line.startsWith(text)) {
                    return;
                }
            }
            settle();
        }
        throw new AssertionError("never shown: " + text + " in " + Device.screen(screen));
    }

    static void assertShownOnIssuesTab(ParseUser user, Constituency cons, ParseObject issue) throws Exception {
        boolean found = false;
        for (Issue shown : Issue.loadByConstituency(Device.app(), cons.getName(), user)) {
            // Results are ORed together so the loop checks every loaded issue, and one match
            // anywhere is enough.
            found |= shown.getParseObject().getObjectId().equals(issue.getObjectId());
        }
        assertTrue(found);
        List<ParseObject> mine = user.getRelation("issues").getQuery().find();
        // The newly reported issue must be the first entry in the user's issues relation.
        assertEquals(issue.getObjectId(), mine.get(0).getObjectId());
    }
}
