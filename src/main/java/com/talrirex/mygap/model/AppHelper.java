/*
 * Static helpers plus app-wide state shared by the model classes and screens. Other classes read
 * and write its public fields directly: the session user, constituency, location and the currently
 * opened items. It wraps Parse Cloud functions for counters, status changes and reports, formats
 * strings for display, and maps navigation positions to tab titles and intent actions.
 * syncUserData rebuilds the local interaction cache from the user's Parse relations once that
 * cache has expired.
 */
package com.talrirex.mygap.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper {


    /**
     * Mutable statics shared across the app; constituency is passed to each MixpanelTracker that
     * Answer and PostComment create, and assignConstituency reads it.
     */
    public static ParseUser user;
    public static Constituency constituency;
    public static boolean pendingSync = false;
    public static Double latitude;
    public static Double longitude;

    public static Question currentQuestion;
    public static Post currentPost;
    public static Issue currentIssue;
    public static Candidate currentProfile;

    /**
     * Any failure is ignored, leaving cachedVersionCode at its previous value, which is 0 if it
     * was never loaded.
     */
    public static void loadVersionCode(PackageManager packageManager, String packageName) {
        try {
            cachedVersionCode =  packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {}
    }

    static int cachedVersionCode = 0;
    /**
     * Reloads on every call, so the result reflects the package as installed at that moment.
     */
    public static int getVersionCode(PackageManager packageManager, String packageName) {
        loadVersionCode(packageManager, packageName);
        return cachedVersionCode;
    }

    /**
     * Calls the changeNum cloud function with the class name, object id, field name and amount; a
     * server error throws ParseException.
     */
    public static void changeNumber(String className, String objectId, String field, int value) throws ParseException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("className", className);
        params.put("objectId", objectId);
        params.put("field", field);
        params.put("amount", value);

        String result = ParseCloud.callFunction("changeNum", params);
    }

    /**
     * Calls the changeStatusCitizen cloud function with the citizen's object id and the new
     * status.
     */
    public static void changeCitizenStatus(String citizenId, String status) throws ParseException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", citizenId);
        params.put("status", status);

        String result = ParseCloud.callFunction("changeStatusCitizen", params);
    }

    /**
     * Returns null for a null file; otherwise getData blocks while the file bytes are fetched, and
     * then they are decoded into a Bitmap.
     */
    public static Bitmap loadBitmap(ParseFile profilePicFile) throws ParseException {
        Bitmap profileBitmap = null;
        if (profilePicFile != null) {
            byte[] data = profilePicFile.getData();
            profileBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            profileBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return profileBitmap;
    }

    /**
     * Keeps only the part before any at sign, so a username like name@host becomes name; an empty
     * name stays empty.
     */
    public static String getDisplayName(ParseUser user) {
        String username = user.getUsername();

        if (username.isEmpty()) {
            username = "";
        } else if (username.contains("@")) {
            username =  username.split("@")[0];
        }
        return username;
    }

    /**
     * Uppercases only the first character. An empty string comes back unchanged, and null yields a
     * single space through the NullPointerException catch.
     */
    public static String capitalize(String str) {
        try {
            if(str.length() > 0)
                try {
                    StringBuilder sb = new StringBuilder(str);
                    sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
                    str = sb.toString();
                } catch (StringIndexOutOfBoundsException e) {
                    str= "";
                }
        } catch (NullPointerException e) {
            str = " ";
        }
        return str;
    }

    /**
     * Splits on single whitespace characters and rejoins with a space after every word, so "hello
     * world" gives "Hello World ". Runs of spaces yield empty words that still add a space. Null
     * and empty input come back unchanged.
     */
    public static String capitalizeWords(String str) {
        if (str != null && str.length() > 0) {
            StringBuilder sb = new StringBuilder();
            String[] myString = str.split("\\s");

            for (int i = 0; i < myString.length; i++) {
                myString[i] = AppHelper.capitalize(myString[i]);
                sb.append(myString[i] + " ");
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * Converts a 24-hour time to 12-hour text; seconds do not appear in the result.
     */
    public static String formatTime(int hour, int minutes, int seconds) {

        // Hours 0 to 11 are AM. Hour 0 becomes 12 and hours 13 to 23 drop by 12, so (0, 5) gives
        // "12:05 AM" and (13, 30) gives "1:30 PM".
        String timeSet = hour < 12 ? "AM" : "PM";
        if (hour > 12) {
            hour -= 12;
        } else if (hour == 0) {
            hour = 12;
        }
        String time = "" + hour + ":";
        if (minutes < 10) {
            time += "0" + minutes + " " + timeSet;
        } else {
            time += minutes + " " + timeSet;
        }
        return time;
    }

    /**
     * Maps open, review and progress to labels, and any other code reads as Closed; the code must
     * be non-null.
     */
    public static String getStatusLabel(String statusCode) {
        String statusLabel = statusCode.equals("open")?
                "Open":statusCode.equals("review")?
                "Under Review":statusCode.equals("progress")?"In Progress":"Closed";
        return statusLabel;
    }

    /**
     * Indexes 0 to 3 each get their own hex color; any other index gets "#000000".
     */
    public static String getColorForIndex(int ind) {
        String color;

        switch (ind) {
            case 0:
                color = "#fbb82d";
                break;
            case 1:
                color = "#00B6A5";
                break;
            case 2:
                color = "#1E91D0";
                break;
            case 3:
                color = "#0E629B";
                break;
            default:
                color = "#000000";
        }

        return color;
    }

    /**
     * Takes a zero-based month, where 0 is Jan and 11 is Dec; any value outside 0 to 10, even a
     * negative one, yields Dec.
     */
    public static String getMonthName(int month) {
        String name = month==0?"Jan":month==1?"Feb":month==2?"Mar":
                month==3?"Apr":month==4?"May":month==5?"Jun":
                month==6?"Jul":month==7?"Aug":month==8?"Sep":
                        month==9?"Oct":month==10?"Nov":"Dec";

        return name;
    }

    /**
     * Turns whitespace-separated words that parse as a java.net.URL into HTML anchors and
     * HTML-escapes every other word, so the result can be rendered as HTML.
     */
    public static String linkify(String text){
        String linkIfiedText = "";
        StringBuilder sb = null;
        try {
            String[] textStringArr = text.split("\\s+");
            sb = new StringBuilder();
            for (String word : textStringArr) {

                try {
                    // The URL constructor throws for words without a known protocol such as http:,
                    // which sends them to the plain-text branch.
                    URL url = new URL(word);
                    String encodedUrl = TextUtils.htmlEncode(url.toString());
                    // The escaped URL serves as both the href and the visible text; a linked word
                    // ends up followed by two spaces, a plain word by one.
                    sb.append("<a href=\"" + encodedUrl + "\">" + encodedUrl + "</a> ");
                    sb.append(" ");
                } catch (Exception e) {
                    sb.append(TextUtils.htmlEncode(word));
                    sb.append(" ");
                }
            }
            linkIfiedText = sb.toString();
        } catch (Exception e) {
            // a null text yields an empty string
        }
        return linkIfiedText;
    }

    /**
     * Positions 0 to 4 each map to an intent action string; any other position returns null, so
     * callers must check before starting it.
     */
    public static Intent getActivityIntent(int position) {
        Intent intent = null;
        if (position == 0) {
            intent = new Intent("com.talrirex.mygap.Timeline");
        } else if (position == 1) {
            intent = new Intent("com.talrirex.mygap.NearbyIssues");
        } else if (position == 2){
            intent = new Intent("com.talrirex.mygap.FetchQuestions");
        } else if (position == 3) {
            intent = new Intent("com.talrirex.mygap.FetchNetaForProfile");
        } else if (position == 4) {
            intent = new Intent("com.talrirex.mygap.ContactUs");
        }

        return intent;
    }

    /**
     * Builds a new five-element array on each call, so callers may modify it.
     */
    public static String[] getTabTitles() {
        return new String[]{
                "Timeline",
                "Local Issues",
                "Local Discussions",
                "Know your MLA",
                "Help"
        };
    }

    /**
     * Only queues the event; callers flush the tracker themselves, as Answer and PostComment do. A
     * JSONException from put is ignored, and the event is still tracked with whatever was added.
     */
    public static void logEvent(MixpanelTracker mixpanelTracker, String eventName,
                                String entityType, String objectId) {
        JSONObject params = new JSONObject();
        try {
            params.put("entity_type", entityType);
            if (objectId != null)
                params.put("objectId", objectId);
        } catch (JSONException e) {
        }
        mixpanelTracker.track(eventName, params);
    }

    /**
     * Rebuilds the local follow and like cache from the user's Parse relations, but only when
     * InteractionDbHelper reports it expired. Each query blocks on the network.
     */
    public static void syncUserData(ParseUser user, Context context) throws ParseException {
        if (InteractionDbHelper.isCacheExpired(context)) {
            Logger.log("DB", "updating db", context);

            InteractionDbHelper interactionDbHelper = new InteractionDbHelper(context);
            // Cleared before any download, so the rebuilt cache holds only what the relations
            // return now.
            interactionDbHelper.clearAll();

            String relations[] = {"issues", "questions"};
            for (String relationName : relations) {
                ParseRelation<ParseObject> relation = user.getRelation(relationName);
                ParseQuery<ParseObject> objectsInRelation = relation.getQuery();
                // At most 1000 objects are fetched per relation, and only their object ids.
                objectsInRelation.setLimit(1000);
                objectsInRelation.selectKeys(Arrays.asList("objectId"));
                List<ParseObject> allObjects = objectsInRelation.find();

                List<String> objectIds = new ArrayList<>();
                for (ParseObject parseObject : allObjects) {
                    objectIds.add(parseObject.getObjectId());
                }

                // The type comes from the relation name: issues maps to issue and questions to
                // question.
                interactionDbHelper.addFollows(relationName.contains("issue") ? "issue"
                        : (relationName.contains("question") ? "question" : null), objectIds);
            }

            String upvoteRelations[] = {"issuesUpvoted", "postsUpvoted", "questionsUpvoted"};
            for (String relationName : upvoteRelations) {
                ParseRelation<ParseObject> relation = user.getRelation(relationName);
                ParseQuery<ParseObject> objectsInRelation = relation.getQuery();
                objectsInRelation.setLimit(1000);
                objectsInRelation.selectKeys(Arrays.asList("objectId"));
                List<ParseObject> allObjects = objectsInRelation.find();

                List<String> objectIds = new ArrayList<>();
                for (ParseObject parseObject : allObjects) {
                    objectIds.add(parseObject.getObjectId());
                }

                // Short substrings pick the type: issuesUpvoted gives issue, postsUpvoted gives
                // post and questionsUpvoted gives question.
                interactionDbHelper.addLikes(relationName.contains("iss") ? "issue"
                        : (relationName.contains("questi") ? "question"
                        : (relationName.contains("post") ? "post" : null)), objectIds);
            }

            // Reached only if every query succeeded; a ParseException above leaves the cache
            // expired, so the next call rebuilds it again.
            InteractionDbHelper.markCacheUpdated(context);
        }
    }

    public static boolean isUpdating = false;

    /**
     * saveEventually queues the change when offline. Any exception, such as no current user or no
     * constituency, is swallowed.
     */
    public  static void assignConstituency() {
        try {
            ParseUser user = ParseUser.getCurrentUser();
            // createWithoutData builds a pointer from the constituency's id without fetching that
            // object.
            user.put("constituency", ParseObject.createWithoutData("Constituency", constituency.getObjectId()));
            user.saveEventually();
        } catch (Exception e) {}
    }

    /**
     * Reports with the default status 1.
     */
    public static String reportObject(String objectClass, String objectId) throws ParseException {
        return reportObjectWithStatus(objectClass, objectId, 1);
    }

    /**
     * Calls the report cloud function with the object's class, id and status, and returns the
     * function's string result.
     */
    public static String reportObjectWithStatus(String objectClass, String objectId, int status) throws ParseException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oClass", objectClass);
        params.put("objId", objectId);
        params.put("rStatus", status);

        String result = ParseCloud.callFunction("report", params);
        return result;
    }

    /**
     * Matches codes case-insensitively; null or unknown codes give an empty label.
     */
    public static String getRoleLabel(String roleCode) {
        if (roleCode != null) {
            if (roleCode.equalsIgnoreCase("wardincharge")){
                return "Ward In Charge";
            } else if (roleCode.equalsIgnoreCase("volunteer")){
                return "Volunteer";
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * True only for a non-null object whose pic field holds a file.
     */
    public static boolean hasPicture(ParseObject parseObject) {
        return (!(parseObject == null)) && (!(parseObject.getParseFile("pic") == null));
    }

    /**
     * Requires hasPicture to be true for the object; otherwise the chained calls fail.
     */
    public static String getPictureUrl(ParseObject parseObject) {
        return parseObject.getParseFile("pic").getUrl();
    }
}
