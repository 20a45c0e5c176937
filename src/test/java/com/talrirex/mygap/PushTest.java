/*
 * Robolectric tests that fake a Parse push by broadcasting the RECEIVE intent with a JSON payload,
 * then read the notification the app posts under id 1 and start the activity its content intent
 * holds. Fixture helpers save Issue, Post and Question rows for the pushes to point at. The opened
 * page must load the object the push named, and the test looks for its title or content among the
 * screen lines. Log pushes are checked by counting the user's UserLog rows that have a file, with
 * uploads limited by a "logUpload" time kept in the LastTime preferences.
 */
package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talrirex.mygap.model.Constituency;
import com.talrirex.mygap.model.Logger;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.List;

/** Pushes sent as Parse's push service broadcasts them: notification, its page with the pinned object, the log upload. */
public class PushTest extends AppTest {
    @Test
    public void issuePushShowsItsPictureAndOpensTheIssue() throws Exception {
        ParseUser user = citizen("Push Reader");
        ParseObject issue = storeIssue(user, constituency(unique("pushcons"), 28.61, 77.20), unique("Pothole "));
        // storeIssue never sets issueId, so the row is reloaded before it is read.
        issue.fetch();
        Notification notification = push("issue", "Your issue was updated", issue.getObjectId());
        // Title is "#", the issueId and the title with no space: issueId 7 with "Pothole x" gives
        // "#7Pothole x".
        assertEquals("#" + issue.getInt("issueId") + issue.getString("title"), title(notification));
        // The issue's picture file gives the notification a picture extra.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertTrue(shows(open(notification), issue.getString("title")));
    }

    @Test
    public void postPushIsTitledWithTheNetaAndOpensThePost() throws Exception {
        ParseObject post = storePost("asha verma", unique("Roads resurfaced "));
        citizen("Push Reader");
        Notification notification = push("post", "New post", post.getObjectId());
        // The lower-case neta name is title-cased, "asha verma" to "Asha Verma"; trim drops
        // padding around it.
        assertEquals("Asha Verma", title(notification).trim());
        assertEquals("New post", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shows(open(notification), post.getString("content")));
    }

    @Test
    public void questionPushOpensTheQuestion() throws Exception {
        ParseUser user = citizen("Push Reader");
        ParseObject question = storeQuestion(user, constituency(unique("pushcons"), 28.61, 77.20), unique("Why no buses "));
        Notification notification = push("question", "New answer", question.getObjectId());
        // A question push is titled with the app's name, not the question.
        assertEquals("TalriRex", title(notification));
        assertTrue(shows(open(notification), question.getString("title")));
    }

    @Test
    public void logFilePushUploadsTheLogAtMostOnceInTenMinutes() throws Exception {
        ParseUser user = citizen("Push Logger");
        Context app = Device.app();
        // A logged line gives the log file something to upload.
        Logger.log("test", "a line for the log file", app);
        // Two pushes in a row give one upload, since the second falls within ten minutes of the
        // first.
        push("logFile", "send your log", null);
        push("logFile", "send your log", null);
        assertEquals(1, userLogs(user).size());
        // The stored file name carries a prefix ending in "_"; the greedy regex strips up to the
        // last underscore, leaving "log.txt".
        assertEquals("log.txt", userLogs(user).get(0).getParseFile("logFile").getName().replaceAll(".*_", ""));

        // Backdating the last upload by eleven minutes, past the ten-minute limit, lets the next
        // push upload again, giving two rows.
        long elevenMinutesAgo = System.currentTimeMillis() - 11 * 60 * 1000L;
        app.getSharedPreferences("LastTime", Context.MODE_PRIVATE).edit().putLong("logUpload", elevenMinutesAgo).commit();
        push("logFile", "send your log", null);
        assertEquals(2, userLogs(user).size());
    }

    @Test
    public void logFilePushWithNoUserUploadsNothing() throws Exception {
        // Removing every account leaves the app no user to sign in as.
        shadowOf(AccountManager.get(Device.app())).removeAllAccounts();   // no cached user and no account to log in with
        Logger.log("test", "a line for the log file", Device.app());
        push("logFile", "send your log", null);
        // logUpload keeps the -1 default, so no upload was recorded.
        assertEquals(-1, Device.app().getSharedPreferences("LastTime", Context.MODE_PRIVATE).getLong("logUpload", -1));
    }

    /** Sends the broadcast Parse's push service sends for {type, message, objectID}; returns the app's notification. */
    static Notification push(String type, String message, String objectId) throws Exception {
        // objectID is added only when given; log pushes carry none.
        JSONObject data = new JSONObject().put("type", type).put("message", message);
        if (objectId != null) {
            data.put("objectID", objectId);
        }
        // setPackage limits the broadcast to this app's receivers.
        Intent intent = new Intent("com.parse.push.intent.RECEIVE").setPackage(Device.app().getPackageName())
                .putExtra("com.parse.Data", data.toString());
        Device.app().sendBroadcast(intent);
        Device.settle();   // the receiver works on the AsyncTask queue
        NotificationManager nm = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The app posts under id 1, so each push replaces the last and this returns the newest.
        return shadowOf(nm).getNotification(1);
    }

    /**
     * Matches a substring, so a line with extra text around the wanted text still counts.
     */
    static boolean shows(Activity activity, String text) {
        for (String line : Device.screen(activity)) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** Starts what the notification's PendingIntent would, checking it asks for the pinned object. */
    static Activity open(Notification notification) throws Exception {
        // The saved intent is the one the PendingIntent would start; its "push" extra makes the
        // page load the pinned object.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(intent.getBooleanExtra("push", false));
        return Device.start(intent);
    }

    static List<ParseObject> userLogs(ParseUser user) throws Exception {
        // Only rows that have a logFile count as uploads.
        return new ParseQuery<ParseObject>("UserLog").whereEqualTo("user", user).whereExists("logFile").find();
    }

    /**
     * A small opaque 8x8 PNG used as the issue's picture bytes.
     */
    static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** An issue as the app saves one, with a picture. */
    static ParseObject storeIssue(ParseUser user, Constituency cons, String title) throws Exception {
        ParseObject issue = new ParseObject("Issue");
        issue.put("title", title);
        issue.put("content", "Deep pothole near the market");
        issue.put("category", "road");
        issue.put("statusCode", 0);
        issue.put("constituencyName", cons.getName());
        issue.put("constituency", ParseObject.createWithoutData("Constituency", cons.getObjectId()));
        issue.put("user", user);
        issue.put("lastUpdated", new java.util.Date());
        issue.put("file", new ParseFile("picture.png", png()));
        issue.save();
        return issue;
    }

    /** A neta (a signed-up user with a name; sign the reader up after) and a post of theirs. */
    static ParseObject storePost(String netaName, String content) throws Exception {
        // citizen signs the neta's user up, so a reader created afterwards becomes the current
        // user.
        ParseUser netaUser = citizen(netaName);
        ParseObject neta = new ParseObject("Neta");
        neta.put("pUser", netaUser);
        neta.save();
        ParseObject post = new ParseObject("Post");
        post.put("neta", neta);
        post.put("content", content);
        post.put("lastUpdated", new java.util.Date());
        post.save();
        return post;
    }

    /** A question the user asked in the constituency. */
    static ParseObject storeQuestion(ParseUser user, Constituency cons, String title) throws Exception {
        // The asker is the given user, and openTo is set to "constituency" with the constituency
        // pointer.
        ParseObject question = new ParseObject("Question");
        question.put("title", title);
        question.put("content", "The route was cut last month");
        question.put("asker", user);
        question.put("constituency", ParseObject.createWithoutData("Constituency", cons.getObjectId()));
        question.put("openTo", "constituency");
        question.put("lastUpdated", new java.util.Date());
        question.save();
        return question;
    }
}
