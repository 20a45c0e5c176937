/*
 * Wraps a Parse PostComment object belonging to a post. fetchComments loads a post's visible
 * comments oldest first. A new comment gets its content, post and user through setters before save
 * stores it. The author's name and picture come from the pUser pointer that the fetch includes.
 * Each fetch and save logs Mixpanel events through AppHelper.logEvent and then flushes the
 * tracker.
 */
package com.talrirex.mygap.model;

import android.content.Context;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents a comment in our Parse backend under the PostComment class,
 * with a plain text field for content and a pointer to the
 * corresponding parse user.
 */
public class PostComment {

    /**
     * Fetched comments hold only content and pUser, with pUser loaded inline.
     */
    private ParseObject parseObject;
    private String cachedAuthorName;

    public PostComment() {
        parseObject = new ParseObject("PostComment");
        cachedAuthorName = null;
    }

    public static List<PostComment> fetchComments(Context context, Post post) throws ParseException {
        List<PostComment> comments = null;

        MixpanelTracker mixpanelTracker = new MixpanelTracker(context, ParseUser.getCurrentUser(), AppHelper.constituency);
        AppHelper.logEvent(mixpanelTracker, "comment viewed", "comment", post.getObjectId());

        ParseQuery<ParseObject> q1 = new ParseQuery<ParseObject>("PostComment");
        // Together the two branches keep comments never reported and those reported fewer than 3
        // times, so a count of 3 or more hides a comment.
        q1.whereDoesNotExist("reported");

        ParseQuery<ParseObject> q2 = new ParseQuery<ParseObject>("PostComment");
        q2.whereExists("reported");
        q2.whereLessThan("reported", 3);

        List<ParseQuery<ParseObject>> queries = new ArrayList<>();
        queries.add(q1);
        queries.add(q2);

        ParseQuery<ParseObject> query = ParseQuery.or(queries);

        // Constraints added after or() apply to the combined query, so both branches are limited
        // to this post.
        query.whereEqualTo("post", post.parseObject);
        query.addAscendingOrder("createdAt");
        query.selectKeys(Arrays.asList("content", "pUser"));
        query.include("pUser");

        List<ParseObject> results = query.find();

        comments = new ArrayList<PostComment>();

        for (ParseObject parseObject: results) {
            PostComment comment = new PostComment();
            comment.parseObject = parseObject;
            comments.add(comment);
        }

        mixpanelTracker.flush();

        return comments;
    }

    public String getContent() {
        return parseObject.getString("content");
    }

    public void setContent(String content) {
        parseObject.put("content", content);
    }

    public void setPost(Post post) {
        parseObject.put("post", post.parseObject);
    }

    /**
     * Uses the name cached by setUser when present; fetched comments instead read the username
     * from the included pUser.
     */
    public String getAuthorName() {
        if (cachedAuthorName != null) {
            return cachedAuthorName;
        }

        ParseObject user = parseObject.getParseObject("pUser");
        return user.getString("username");
    }
    /**
     * True only when the author has a pic file; any failure, including a missing pUser, returns
     * false rather than throwing.
     */
    public boolean hasPicture() {
        boolean hasPic = false;
        try {
            if (!(parseObject == null)) {
                ParseObject user = parseObject.getParseObject("pUser");
                if (!(user.getParseFile("pic") == null)) {
                    hasPic = true;
                    return hasPic;
                }
            } else {
                hasPic = false;
                return hasPic;
            }
        } catch (Exception e) {
            hasPic = false;
            return hasPic;
        }
        return hasPic;
    }

    /**
     * Needs the included pUser to hold a pic file, so check hasPicture first.
     */
    public String getPictureUrl() {

        ParseObject user = parseObject.getParseObject("pUser");

        return user.getParseFile("pic").getUrl();

    }


    public void setUser(ParseUser user) {
        this.parseObject.put("user", user);
        this.cachedAuthorName = AppHelper.getDisplayName(user);
    }

    /**
     * Logs an init event, saves synchronously, then logs the new objectId; a failed save throws
     * before the second event and the flush.
     */
    protected void save(Context context) throws ParseException {
       MixpanelTracker mixpanelTracker = new MixpanelTracker(context, ParseUser.getCurrentUser(), AppHelper.constituency);

        AppHelper.logEvent(mixpanelTracker, "comment add init", "comment", null);

        parseObject.save();

        AppHelper.logEvent(mixpanelTracker, "comment added", "comment", parseObject.getObjectId());

        mixpanelTracker.flush();
    }

}
