/*
 * Robolectric tests of the dashboard's profile tab, run with native graphics so bitmaps are really
 * decoded, scaled and read pixel by pixel. Each test signs up a citizen, adds a constituency and
 * starts the dashboard. The edit_profile_button switches between EDIT PROFILE and SAVE CHANGES:
 * one click opens the fields, the next saves them. Results are checked on the screen and on the
 * _User row read back from the server. The picture test answers the chooser with a file, and the
 * issues test saves issues through the Issue model and reopens My Issues.
 */
package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Issue;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The dashboard's profile tab: the user's details, editing them, a new picture, and the user's own issues. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {
    @Test
    public void editedProfileIsSavedOnTheUser() throws Exception {
        ParseUser user = citizen("Lata Rao");
        // Phone and subtype are saved before the dashboard starts so the tab can show them; the
        // subtype appears capitalized in parentheses after the name, as "Lata Rao(Volunteer)".
        user.put("phone", "9876543210");
        user.put("subtype", "volunteer");
        user.save();
        String area = constituency(unique("profile"), -45.0, -35.0).getName();
        Activity dashboard = Device.start(new Intent(DashboardTest.DASHBOARD));
        List<String> shown = Device.screen(dashboard);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                user.getUsername(), "Lata Rao(Volunteer)", "9876543210", area, "EDIT PROFILE")));

        // First click: the fields are filled from the user and the button reads SAVE CHANGES.
        dashboard.findViewById(R.id.edit_profile_button).performClick();
        EditText name = (EditText) dashboard.findViewById(R.id.input_name);
        assertEquals("Lata Rao", name.getText().toString());
        assertEquals("SAVE CHANGES", ((TextView) dashboard.findViewById(R.id.edit_profile_button)).getText().toString());
        String email = unique("lata") + "@example.com";
        ((EditText) dashboard.findViewById(R.id.input_phone)).setText("9000000001");
        ((EditText) dashboard.findViewById(R.id.input_email)).setText(email);
        // Second click saves the edits; Device.idle runs the pending work before the checks.
        dashboard.findViewById(R.id.edit_profile_button).performClick();
        Device.idle();

        assertTrue(Device.screen(dashboard).containsAll(Arrays.asList("Lata Rao", "9000000001", email, "EDIT PROFILE")));
        // Re-reading the row from the server, not the local user, shows the edits were uploaded.
        ParseObject saved = ParseQuery.getQuery("_User").get(user.getObjectId());
        assertEquals("Lata Rao", saved.getString("name"));
        assertEquals("9000000001", saved.getString("phone"));
        assertEquals(email, saved.getString("email"));
    }

    @Test
    public void pickedPictureIsShownRoundAndUploaded() throws Exception {
        ParseUser user = citizen("Pic User");
        constituency(unique("picture"), -45.0, -35.0);
        Activity dashboard = Device.start(new Intent(DashboardTest.DASHBOARD));
        // A 40x20 all-red PNG in a temp file is the image the test picks.
        File png = File.createTempFile("picked", ".png");
        Bitmap picked = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        dashboard.findViewById(R.id.edit_profile_button).performClick();
        dashboard.findViewById(R.id.edit_profilepic).performClick();
        // The picture button starts a chooser; the real pick request is carried in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Returns the file's URI as the chooser's OK result.
        shadowOf(dashboard).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Device.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // Picasso delivers in batches after 200 ms
        Device.idle();

        Bitmap shown = ((BitmapDrawable) ((ImageView) dashboard.findViewById(R.id.userProfilePicImageView)).getDrawable()).getBitmap();
        // The 40x20 pick is shown as a 20x20 circle: red at the centre (10,10), transparent at the
        // corner (0,0), which lies outside the circle.
        assertEquals(20, shown.getWidth());
        assertEquals(20, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(10, 10));
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));

        // Third click saves, uploading the picture with the profile.
        dashboard.findViewById(R.id.edit_profile_button).performClick();
        Device.idle();
        ParseObject saved = ParseQuery.getQuery("_User").get(user.getObjectId());
        assertTrue(saved.getParseFile("pic").getName().endsWith("name.png"));
        byte[] uploaded = saved.getParseFile("pic").getData();
        // The uploaded bytes keep the transparent corner, so the round image was uploaded, not the
        // 40x20 original.
        assertEquals(Color.TRANSPARENT, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getPixel(0, 0));
    }

    @Test
    public void myIssuesListsNoneThenTheUsersIssues() throws Exception {
        ParseUser user = citizen("Issue Owner");
        constituency(unique("mine"), -45.0, -35.0);
        Activity dashboard = Device.start(new Intent(DashboardTest.DASHBOARD));

        // With no issues saved, My Issues shows its empty text.
        Activity none = DashboardTest.open(dashboard, R.id.my_issues);
        assertEquals("com.talrirex.mygap.Profile.MyIssues", none.getClass().getName());
        assertTrue(Device.screen(none).contains("You have not reported any issues yet."));

        // Titles made with unique() so the checks match these issues and no others.
        String[] titles = {unique("Pothole "), unique("Leaking pipe ")};
        for (String title : titles) {
            Issue issue = new Issue();
            issue.setTitle(title);
            issue.setContent("Near the market");
            issue.setCategory("road");
            // Saved through the model under the constituency held in AppHelper.constituency.
            issue.save(user, AppHelper.constituency);
        }
        // Reopening My Issues reloads the list, now with both titles.
        List<String> two = Device.screen(DashboardTest.open(dashboard, R.id.my_issues));
        assertTrue(two.toString(), two.contains(titles[0]) && two.contains(titles[1]));
        assertFalse(two.contains("You have not reported any issues yet."));
    }
}
