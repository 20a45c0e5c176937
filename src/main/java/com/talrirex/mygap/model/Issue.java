/*
 * Wraps an "Issue" record and the current user's local follow and upvote state for it. Static
 * loaders query the server or the local pin, wrap each result in a fresh Issue, and mark following
 * and upvoted from the id lists kept by InteractionDbHelper. Getters and setters read and write
 * fields of the parseObject inherited from IssueBase. A picture is attached in two steps:
 * attachPicture starts the upload and sets filePending, then save or FileSaveCallback puts the
 * file on the record, whichever runs first while it is pending. Follow, upvote, endorse and report
 * go through user relations and AppHelper server calls.
 */
package com.talrirex.mygap.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.ProgressCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Issue extends IssueBase implements Serializable, Comparable {

    private static String logTag = "MA Issue";
    /**
     * Last picture file uploaded by attachPicture or read by getPicture; save and FileSaveCallback
     * put it on the record.
     */
    ParseFile pictureFile;
    public List<IssueUpdate> comments;
    /**
     * Both flags are local: the loaders set them from InteractionDbHelper ids, and only save,
     * setFollowed and setUpvoted change them afterwards.
     */
    protected boolean following = false;
    protected boolean upvoted = false;
    /**
     * True from the start of attachPicture until save or FileSaveCallback attaches pictureFile to
     * the record.
     */
    boolean filePending;

    /**
     * The cast is unchecked, so comparing with a non-Issue throws ClassCastException; the order
     * itself comes from compareRank.
     */
    @Override
    public int compareTo(Object other) {

        return compareRank((Issue) other);
    }

    /**
     * Creates an unsaved record with empty strings, a 0,0 location, phone 0, status 0 (Open) and
     * the default counts. Every loader replaces parseObject right after, so these defaults only
     * matter for issues created on the device.
     */
    public Issue() {
        parseObject = new ParseObject("Issue");
        this.setCategory("");
        this.setContent("");
        this.setLocation(0, 0);
        this.setPhoneNo(new Long(0));
        this.setStatusCode(0);
        this.setTitle("");
        this.setGoogleId("");
        this.setConstituencyName("");
        pictureFile = null;
        filePending = false;
        comments = new ArrayList<IssueUpdate>();
        this.setDefaultCounts();
    }

    /**
     * Blocking find of one constituency's issues, most recently updated first. The follow and like
     * lists are read once before the query, so each result is marked by a list lookup.
     */
    public static List<Issue> loadByConstituency(Context context, String constituencyName, ParseUser user) throws ParseException {
        InteractionDbHelper intDb = new InteractionDbHelper(context);
        List<String> follows = intDb.getFollows("issue");
        List<String> likes = intDb.getLikes("issue");

        ParseQuery<ParseObject> query = new ParseQuery("Issue");
        query.whereEqualTo("constituencyName", constituencyName);

        // Issues reported three or more times are hidden; report() feeds this counter through
        // AppHelper.reportObject.
        query.whereLessThan("reported", 3);
        query.addDescendingOrder("lastUpdated");

        // Including pUser brings the owner along with each issue, which getUsername, getName,
        // hasName and getOwner read without another request.
        query.include("pUser");
        List<ParseObject> parseObjects = query.find();
        List<Issue> outpIssues = new ArrayList<Issue>();

        // Each server record gets a new Issue whose constructor-made record is discarded and
        // replaced.
        for (ParseObject parseObject : parseObjects) {
            Issue issue = new Issue();
            issue.parseObject = parseObject;
            if (follows.contains(parseObject.getObjectId()))
                issue.following = true;
            if (likes.contains(parseObject.getObjectId()))
                issue.upvoted = true;

            outpIssues.add(issue);
        }

        return outpIssues;
    }


    /**
     * Looks up by the numeric issueId field; getFirst throws a ParseException when nothing
     * matches, so a missing issue never reaches the flag checks.
     */
    public static Issue loadById(Context context, int issueId) throws ParseException {
        InteractionDbHelper intDb = new InteractionDbHelper(context);
        List<String> follows = intDb.getFollows("issue");
        List<String> likes = intDb.getLikes("issue");

        ParseQuery<ParseObject> query = new ParseQuery("Issue");
        query.whereEqualTo("issueId", issueId);
        query.include("pUser");
        ParseObject parseObject = query.getFirst();
        Issue issue = new Issue();
        issue.parseObject = parseObject;
        if (follows.contains(parseObject.getObjectId()))
            issue.following = true;
        if (likes.contains(parseObject.getObjectId()))
            issue.upvoted = true;
        return issue;
    }

    /**
     * Uses find and takes element 0, so an unknown objectId gives an empty list and get(0) throws
     * IndexOutOfBoundsException instead of a ParseException.
     */
    public static Issue loadByObjectId(Context context, ParseUser user, String objectId) throws ParseException {
        InteractionDbHelper intDb = new InteractionDbHelper(context);
        List<String> follows = intDb.getFollows("issue");
        List<String> likes = intDb.getLikes("issue");

        ParseQuery<ParseObject> query = new ParseQuery("Issue");
        query.whereEqualTo("objectId", objectId);
        query.include("pUser");
        List<ParseObject> parseObjects = query.find();
        ParseObject parseObject = parseObjects.get(0);
        Issue issue = new Issue();
        issue.parseObject = parseObject;
        if (follows.contains(parseObject.getObjectId()))
            issue.following = true;
        if (likes.contains(parseObject.getObjectId()))
            issue.upvoted = true;

        return issue;
    }


    /**
     * Takes the caller's InteractionDbHelper instead of a Context. An empty id list returns a new
     * empty list without any query; ids not found on the server are simply absent from the result.
     */
    public static List<Issue> loadByIds(List<String> ids, InteractionDbHelper intDb) throws ParseException {


        if (ids.size() == 0)
            return new ArrayList<Issue>();


        List<String> follows = intDb.getFollows("issue");
        List<String> likes = intDb.getLikes("issue");

        ParseQuery<ParseObject> query = new ParseQuery("Issue");
        query.whereContainedIn("objectId", ids);
        query.include("pUser");
        List<ParseObject> parseObjects = query.find();
        List<Issue> outpIssues = new ArrayList<Issue>();

        for (ParseObject parseObject : parseObjects) {

            Issue issue = new Issue();
            issue.parseObject = parseObject;
            if (follows.contains(parseObject.getObjectId()))
                issue.following = true;
            if (likes.contains(parseObject.getObjectId()))
                issue.upvoted = true;
            outpIssues.add(issue);
        }

        return outpIssues;
    }


    public static List<Issue> search(Context context, ParseUser user, String inpStr) throws ParseException {

        // Both fields are matched as substrings against the lowercased input, the title in any
        // case, and either match is enough.
        String strLower = inpStr.toLowerCase();

        InteractionDbHelper intDb = new InteractionDbHelper(context);
        List<String> follows = intDb.getFollows("issue");
        List<String> likes = intDb.getLikes("issue");

        List<ParseQuery<ParseObject>> queries = new ArrayList<>();
        ParseQuery<ParseObject> issueIdQuery = new ParseQuery<ParseObject>("Issue");
        // A plain substring match, so input "12" finds issues whose issueIdStr is 12, 112 or 120.
        issueIdQuery.whereContains("issueIdStr", strLower);
        queries.add(issueIdQuery);
        ParseQuery<ParseObject> titleQuery = new ParseQuery<ParseObject>("Issue");
        // Pattern.quote keeps characters such as '.' or '(' from the input literal in the
        // server-side regex.
        titleQuery.whereMatches("title", Pattern.quote(strLower), "i");
        queries.add(titleQuery);

        // Combine the queries
        ParseQuery<ParseObject> mainQuery = ParseQuery.or(queries);
        // The reported filter and the limit of 1000 are set on the combined query, so they apply
        // to both branches.
        mainQuery.whereLessThan("reported", 3);
        mainQuery.setLimit(1000);
        mainQuery.include("pUser");
        List<ParseObject> parseObjects = mainQuery.find();

        List<Issue> outpIssues = new ArrayList<Issue>();
        for (ParseObject parseObject : parseObjects) {
            Issue issue = new Issue();
            issue.parseObject = parseObject;

            if (follows.contains(parseObject.getObjectId()))
                issue.following = true;
            if (likes.contains(parseObject.getObjectId()))
                issue.upvoted = true;

            outpIssues.add(issue);
        }

        return outpIssues;
    }


    /**
     * Matches the "user" pointer, which save writes, not pUser; reported issues are excluded and
     * at most 1000 are returned.
     */
    public static List<Issue> loadByUser(Context context, ParseUser user) throws ParseException {
        InteractionDbHelper intDb = new InteractionDbHelper(context);
        List<String> follows = intDb.getFollows("issue");
        List<String> likes = intDb.getLikes("issue");

        ParseQuery<ParseObject> query = new ParseQuery("Issue");
        query.whereEqualTo("user", user);
        query.whereLessThan("reported", 3);
        query.setLimit(1000);
        query.include("pUser");
        List<ParseObject> parseObjects = query.find();
        List<Issue> outpIssues = new ArrayList<Issue>();
        for (ParseObject parseObject : parseObjects) {

            Issue issue = new Issue();
            issue.parseObject = parseObject;

            if (follows.contains(parseObject.getObjectId()))
                issue.following = true;
            if (likes.contains(parseObject.getObjectId()))
                issue.upvoted = true;

            outpIssues.add(issue);
        }

        return outpIssues;
    }


    public void setGoogleId(String googleId) {
        parseObject.put("googleId", googleId);
    }

    /**
     * numFollowers starts at 1 to match save, which adds the issue to the creator's issues
     * relation, the same relation setFollowed edits.
     */
    public void setDefaultCounts() {
        parseObject.put("numFollowers", 1);
        parseObject.put("reach", 1);
        parseObject.put("numClaimers", 0);
        parseObject.put("numUpdates", 0);
        parseObject.put("numUpvotes", 0);
    }


    public ParseObject getParseObject() {
        return parseObject;
    }

    /**
     * Precondition for the owner getters: the issue came from a loader that includes pUser; the
     * constructor never sets that field.
     */
    public String getUsername() {
        return parseObject.getParseObject("pUser").getString("username");
    }

    /**
     * Lets a caller choose between getName and getUsername by checking whether the owner has a
     * name.
     */
    public boolean hasName() {
        return parseObject.getParseObject("pUser").getString("name") != null;
    }

    public String getName() {
        return parseObject.getParseObject("pUser").getString("name");
    }

    public String getTitle() {
        return parseObject.getString("title");
    }

    public void setTitle(String name) {
        parseObject.put("title", name);
    }

    public String getContent() {
        return parseObject.getString("content");
    }

    public void setContent(String content) {
        parseObject.put("content", content);
    }

    public void setConstituencyName(String name) {
        parseObject.put("constituencyName", name);
    }

    public void setPhoneNo(Long phonenum) {
        parseObject.put("PhoneNo", phonenum);
    }


    public String getCategory() {
        return parseObject.getString("category");
    }

    public void setCategory(String categoryName) {
        parseObject.put("category", categoryName);
    }

    /**
     * Logs every read; the constructor always stores a point, so a locally created issue returns
     * 0,0 until setLocation is called.
     */
    public ParseGeoPoint getLocation() {
        ParseGeoPoint location = parseObject.getParseGeoPoint("location");
        Logger.log("location", "issue =" + location.toString());
        return location;
    }

    public void setLocation(double lat, double lon) {
        ParseGeoPoint location = new ParseGeoPoint(lat, lon);
        parseObject.put("location", location);
    }

    public int getStatusCode() {
        int statusCode = parseObject.getInt("statusCode");
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        parseObject.put("statusCode", statusCode);
    }

    /**
     * Maps codes 0 to 3 to labels; any other code gives the empty string.
     */
    public String getStatusText() {
        int statusCode = getStatusCode();
        String statusText = "";
        switch (statusCode) {
            case 0:
                statusText = "Open";
                break;
            case 1:
                statusText = "Progress";
                break;
            case 2:
                statusText = "Closed";
                break;
            case 3:
                statusText = "Verified";
                break;
        }

        return statusText;
    }

    public void setVersionNo(PackageManager packageManager, String packageName) {
        parseObject.put("verNo", AppHelper.getVersionCode(packageManager, packageName));
    }

    public int getNumUpdates() {
        return parseObject.getInt("numUpdates");
    }

    public int getNumUpvotes() {
        int num = parseObject.getInt("numUpvotes");
        return num;
    }

    /**
     * Returns the number as text; a record with no issueId gives "0", since getInt returns 0 for a
     * missing key.
     */
    public String getIssueId() {
        return "" + parseObject.getInt("issueId");
    }

    /**
     * Blocking save of a new or edited issue. Steps run in order: attach any pending picture,
     * stamp lastUpdated, link the constituency when one is given, set user, save the issue, then
     * add it to the user's issues relation and save the user in the background. That relation is
     * the follow list setFollowed edits, so following becomes true.
     */
    public void save(ParseUser user, Constituency cons) throws ParseException {
        try {
            // Clearing filePending here stops FileSaveCallback from putting the file a second time
            // when the upload finishes later.
            if (filePending) {
                filePending = false;
                parseObject.put("file", pictureFile);
            }
        } catch (Exception ex) {

        }

        // lastUpdated is the sort key of loadByConstituency, so each save moves the issue to the
        // top of its constituency list.
        parseObject.put("lastUpdated", Calendar.getInstance().getTime());
        if (cons != null) {
            parseObject.put("constituencyName", cons.getName());
            // A pointer built from the id alone, so the Constituency record is neither fetched nor
            // saved along with the issue.
            parseObject.put("constituency", ParseObject.createWithoutData("Constituency", cons.getObjectId()));
        }
        parseObject.put("user", user);
        parseObject.save();
        user.getRelation("issues").add(parseObject);
        user.saveInBackground();
        this.following = true;
    }

    /**
     * Package-private so FileSaveCallback can save the record after attaching the file; returns
     * without waiting for the save.
     */
    final void saveAsync() {
        parseObject.saveInBackground();
    }

    /**
     * Stores the record's file in pictureFile before AppHelper.loadBitmap reads it.
     */
    public Bitmap getPicture() throws ParseException {
        pictureFile = parseObject.getParseFile("file");
        return AppHelper.loadBitmap(pictureFile);

    }

    /**
     * False when parseObject is null or the record has no file.
     */
    public boolean hasPicture() {
        return ((parseObject != null) && (parseObject.getParseFile("file") != null));
    }

    /**
     * Precondition: hasPicture() is true; otherwise picFile is null.
     */
    public String getPictureUrl() {
        ParseFile picFile = parseObject.getParseFile("file");
        return picFile.getUrl();
    }

    //pass the android file path and the async callback function
    @SuppressLint("NewApi")
    public void attachPicture(String fileString, Context context, ProgressCallback callback) {

        byte[] data = null;//going to hold the byte array of the file/image to be stored
        String filename = "picture.png";
        InputStream iStream = null;

        if (!fileString.equals("")) {
            // Set before the upload starts so that whichever of save and FileSaveCallback runs
            // first attaches pictureFile.
            filePending = true;

            //if its a video convert it into bytes
            if (fileString.endsWith(".mp4")) {
                try {
                    iStream = context.getContentResolver().openInputStream(Uri.fromFile(new File(fileString)));
                } catch (Exception ex) {
                    Logger.log(logTag, ex.getMessage(), ex);
                }
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                // The whole video is copied in 1 KB chunks into memory and uploaded as a single
                // byte array.
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];

                int len = 0;
                try {

                    while ((len = iStream.read(buffer)) != -1) {
                        byteBuffer.write(buffer, 0, len);
                    }
                    iStream.close();
                } catch (Exception ex) {
                    Logger.log(logTag, ex.getMessage(), ex);
                }
                data = byteBuffer.toByteArray();
                filename = "video.mp4";
            } else {//if its a photo convert it into bytes
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp;
                try {
                    // Sample size 2 halves width and height: a 4000x3000 photo decodes to
                    // 2000x1500, 12,000,000 bytes at 4 bytes per ARGB_8888 pixel. On
                    // OutOfMemoryError it retries at 4, then 8; an error at 8 propagates.
                    options.inSampleSize = 2;
                    bmp = BitmapFactory.decodeFile(fileString, options);
                } catch (OutOfMemoryError ex) {
                    try {
                        options.inSampleSize = 4;
                        bmp = BitmapFactory.decodeFile(fileString, options);
                    } catch (OutOfMemoryError ex2) {
                        options.inSampleSize = 8;
                        bmp = BitmapFactory.decodeFile(fileString, options);
                    }
                }

                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                long length;
                // getByteCount only exists from API 12, so older devices compute rows times
                // height. A file that decodes to no bitmap has no length; compress then throws and
                // its raw bytes are uploaded below.
                if (bmp == null) {
                    length = 0;
                } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
                    length = bmp.getRowBytes() * bmp.getHeight();
                } else {
                    length = bmp.getByteCount();
                }

                long sizeInKB = length / 1024;
                long limit = sizeInKB / 500;

                if (limit < 1) {

                } else {

                }
                try {
                    // Quality 0 is the lowest on the 0 to 100 scale, so the upload is as small as
                    // the encoder makes it for this bitmap.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 0, bos);
                    data = bos.toByteArray();
                } catch (Exception ex) {
                    // The fallback uploads the file's original bytes unchanged, still named
                    // picture.png.
                    File file = new File(fileString);
                    System.out.println(file.exists() + "!!");
                    try {
                        iStream = new FileInputStream(file);
                    } catch (Exception ex1) {
                        Logger.log(logTag, ex1.getMessage(), ex1);
                    }
                    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];

                    int len = 0;
                    try {
                        while ((len = iStream.read(buffer)) != -1) {
                            byteBuffer.write(buffer, 0, len);
                            System.out.println("read " + len + " bytes,");
                        }
                        iStream.close();
                    } catch (Exception ex1) {
                        Logger.log(logTag, ex1.getMessage(), ex1);
                    }
                    data = byteBuffer.toByteArray();
                    Logger.log("pic", byteBuffer.toString());
                }
            }

            // Save the file
            pictureFile = new ParseFile(filename, data);
            // FileSaveCallback runs when the upload ends, while callback receives progress
            // percentages as it goes.
            pictureFile.saveInBackground(new FileSaveCallback(this, this, context),
                    callback);
        }

    }

    public boolean isUpvoted() {
        return this.upvoted;
    }

    /**
     * Passing the current value throws, so the follower count can never be changed twice in the
     * same direction. The relation is saved with user.save() first; the server counter, local
     * database and local flag change only after that succeeds.
     */
    public void setFollowed(Context context, ParseUser user, boolean val) throws ParseException {
        if (following == val)
            throw new IllegalArgumentException("same value");

        InteractionDbHelper intDb = new InteractionDbHelper(context);

        ParseRelation relation = user.getRelation("issues");
        if (val) {//if true then follow
            relation.add(parseObject);
            user.save();
            AppHelper.changeNumber("Issue", parseObject.getObjectId(), "numFollowers", 1);
            intDb.addFollow("issue", parseObject.getObjectId());
        } else {
            relation.remove(parseObject);
            user.save();
            AppHelper.changeNumber("Issue", parseObject.getObjectId(), "numFollowers", -1);
            intDb.removeFollow("issue", parseObject.getObjectId());
        }

        this.following = val;
    }


    /**
     * Works like setFollowed, on the issuesUpvoted relation and numUpvotes: the same value throws,
     * and the blocking user.save() comes before the counter and local like list change. An "upvote
     * init" event is tracked before and "upvoted" after; if user.save() throws, only the first is
     * sent and upvoted stays unchanged.
     */
    public void setUpvoted(Context context, ParseUser user, boolean val) throws ParseException {
        if (upvoted == val)
            throw new IllegalArgumentException("same value");

        InteractionDbHelper intDb = new InteractionDbHelper(context);
        MixpanelTracker mixpanelTracker = new MixpanelTracker(context, user, AppHelper.constituency);

        JSONObject params = new JSONObject();
        try {
            params.put("entity_type", "issue");
            params.put("objectId", this.getParseObject().getObjectId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelTracker.track("upvote init", params);


        ParseRelation relation = user.getRelation("issuesUpvoted");
        if (val) {//if true then upvote
            relation.add(parseObject);
            user.save();
            AppHelper.changeNumber("Issue", parseObject.getObjectId(), "numUpvotes", 1);
            intDb.addLike("issue", parseObject.getObjectId());
        } else {
            relation.remove(parseObject);
            user.save();
            AppHelper.changeNumber("Issue", parseObject.getObjectId(), "numUpvotes", -1);
            intDb.removeLike("issue", parseObject.getObjectId());
        }

        this.upvoted = val;

        mixpanelTracker.track("upvoted", params);
        mixpanelTracker.flush();


    }


    /**
     * Delegates to IssueUpdate.saveUpdate; the update is not added to comments, which only
     * addComment does.
     */
    public void saveComment(Context context, IssueUpdate upd) throws ParseException {
        upd.saveUpdate(context);
    }


    public void addComment(IssueUpdate upd) {
        comments.add(upd);
    }

    public Date getCreatedAt() {
        return parseObject.getCreatedAt();
    }

    /**
     * Uses Date's day, month and year fields in the device time zone; getMonth is 0-based and
     * passed as is to AppHelper.getMonthName.
     */
    public String formatDate(Date d) {
        String dispDate = d.getDate() + " ";
        dispDate += AppHelper.getMonthName(d.getMonth()) + " ";
        // The compound assignment adds 1900 to getYear as numbers before appending, so the full
        // four-digit year is appended.
        dispDate += d.getYear() + 1900;
        return dispDate;
    }

    public long getCreatedTime() {
        return getCreatedAt().getTime();
    }

    /**
     * Passes the hour, minute and second in the device time zone to AppHelper.formatTime.
     */
    public String formatTime(Date startDate) {
        return AppHelper.formatTime(startDate.getHours(), startDate
                .getMinutes(), startDate.getSeconds());
    }

    /**
     * Fetches only when the list is empty, so after addComment a later call keeps the local list;
     * an issue with no comments on the server queries again on every call.
     */
    public void loadComments(Context context) throws ParseException {
        if (comments.size() == 0) {
            comments = IssueUpdate.fetchForIssue(context, this);
        }
    }

    /**
     * Keeps updates by the owner of issueFrom, matched by username or display name, plus any
     * update whose user type is "neta" in any case.
     */
    public List<IssueUpdate> filterComments(Issue issueFrom) {
        List<IssueUpdate> newUpds = new ArrayList<IssueUpdate>();
        String author = issueFrom.getUsername();
        // an update written on this page names its author by AppHelper.getDisplayName until a reload
        String authorDisplayName = AppHelper.getDisplayName((ParseUser) issueFrom.getOwner());
        for (IssueUpdate upd : comments) {
            if (upd.getDisplayName().equals(author) || upd.getDisplayName().equals(authorDisplayName) || upd.getUserType().equalsIgnoreCase("neta")) {
                newUpds.add(upd);
            }
        }
        return newUpds;
    }


    /**
     * Returns null instead of throwing if reading the id fails; a record that has never been saved
     * has no objectId yet.
     */
    public String getObjectId() {
        try {
            return parseObject.getObjectId();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * AppHelper.changeCitizenStatus is passed only the objectId and note; fetch then blocks to
     * reload the record so isEndorsed reads the server's current value.
     */
    public void endorse(ParseUser endorser, String note) throws ParseException {
        AppHelper.changeCitizenStatus(parseObject.getObjectId(), note);
        parseObject.fetch();
    }

    public ParseObject getOwner() {
        return parseObject.getParseObject("pUser");
    }


    /**
     * Both creation times are compared against 30-day windows counted back from now, stepping back
     * until at least one falls after the cutoff. Issues in the same newest window rank by upvotes,
     * more first; otherwise the one in the newer window comes first. Example: created 10 and 50
     * days ago, the cutoff is 30 days ago and only the first is after it, so it returns -1
     * whatever the votes. Created 40 and 50 days ago, the cutoff moves to 60 days ago, both are
     * after it, and upvotes decide.
     */
    public int compareRank(Issue other) {
        //check if it is the same id, return 0
        if (this.getObjectId() == other.getObjectId())
            return 0;

        // 30 days is 2,592,000,000 ms, above the int range, so the product stays long because
        // TimeUnit.convert returns a long.
        long monthInMillis = 30 * TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
        long currTimeStampMillis = Calendar.getInstance().getTimeInMillis();
        long firstCutoff = currTimeStampMillis - monthInMillis;


        long iss1CreationMillis = this.getCreatedAt().getTime();
        long iss2CreationMillis = other.getCreatedAt().getTime();

        while (iss1CreationMillis < firstCutoff && iss2CreationMillis < firstCutoff)
            firstCutoff -= monthInMillis;


        if (iss1CreationMillis > firstCutoff && iss2CreationMillis > firstCutoff)
            return Integer.valueOf(this.getNumUpvotes()).compareTo(other.getNumUpvotes()) * -1;
        else if (iss1CreationMillis > firstCutoff) {
            return -1;
        } else
            return 1;
    }

    /**
     * Pins under the "push" label, which loadPinned reads and then clears.
     */
    public void pinLocally() throws ParseException {
        parseObject.pin("push");
    }


    /**
     * Reads issues pinned under "push" from the local datastore and unpins them all after
     * wrapping, so each pinned issue is returned once and a later call returns only issues pinned
     * since.
     */
    public static List<Issue> loadPinned(Context context) throws ParseException {

        List<Issue> issues = new ArrayList<Issue>();
        InteractionDbHelper intDb = new InteractionDbHelper(context);
        List<String> follows = intDb.getFollows("issue");
        List<String> likes = intDb.getLikes("issue");

        ParseQuery<ParseObject> parseQueryLocal = new ParseQuery<ParseObject>("Issue");
        parseQueryLocal.fromLocalDatastore();
        parseQueryLocal.fromPin("push");
        parseQueryLocal.include("pUser");
        List<ParseObject> parseObjects = parseQueryLocal.find();
        for (ParseObject parseObject : parseObjects) {
            Issue issue = new Issue();
            issue.parseObject = parseObject;
            if (follows.contains(issue.parseObject.getObjectId()))
                issue.following = true;
            if (likes.contains(issue.parseObject.getObjectId()))
                issue.upvoted = true;
            issues.add(issue);
        }
        ParseObject.unpinAll(parseObjects);
        return issues;
    }


    public void report() throws ParseException {
        AppHelper.reportObject("Issue", parseObject.getObjectId());
    }

    /**
     * A record without the endorsed field counts as not endorsed.
     */
    public boolean isEndorsed() {
        return (!parseObject.has("endorsed")) ? false : parseObject.getBoolean("endorsed");

    }

    /**
     * Blocking call to the getEndorsers cloud function; entries in the reply are split on ';' and
     * fields on ',' as name, role and note, so "A,Chair,ok;B,Member,yes" gives two endorsers. A
     * reply containing "error" gives an empty list. Any exception, including an entry with fewer
     * than three fields, is printed and ends parsing, returning the endorsers built so far; an
     * empty reply gives an empty list this way.
     */
    public List<Endorser> getEndorsers() {

        List<Endorser> endorserList = new ArrayList<Endorser>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("issueId", parseObject.getObjectId());
        try {
            String ret = ParseCloud.callFunction("getEndorsers", params);
            if (!ret.contains("error")) {
                String[] endorserLists = ret.split(";");

                for (String endorsers : endorserLists) {
                    String[] endorserSingles = endorsers.split(",");
                    Endorser endorser = new Endorser(this);
                    endorser.name = endorserSingles[0];
                    endorser.role = endorserSingles[1];
                    endorser.note = endorserSingles[2];
                    endorserList.add(endorser);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return endorserList;
    }

    /**
     * objectId, issueId and title joined by hyphens; the objectId part is null before the first
     * save.
     */
    @Override
    public String toString() {
        return getObjectId() + "-" + getIssueId() + "-" + getTitle();
    }
}
