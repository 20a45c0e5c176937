/*
 * Wraps one Parse "Update" object that belongs to an issue. It is either built empty for a new
 * comment or filled from a query. fetchForIssue loads an issue's updates, oldest first, with pUser
 * and assignee already included, so the getters can read those nested fields without more fetches.
 * A new update is filled through setUser, setType, setContent, setIssue and setTypeCode, then
 * stored by saveUpdate. displayName stays null for fetched updates and is set only by setUser, and
 * it decides whether the name getters read it or pUser.
 */
package com.talrirex.mygap.model;

import android.content.Context;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class IssueUpdate {

    /**
     * Backing object; fetchForIssue swaps the one the constructor creates for each object the
     * query returns.
     */
    private ParseObject update;
    private String displayName = null;

    public IssueUpdate() {
        update = new ParseObject("Update");
    }

    public static List<IssueUpdate> fetchForIssue(Context context, Issue issue) throws ParseException {
        MixpanelTracker mxp = new MixpanelTracker(context, ParseUser.getCurrentUser(), AppHelper.constituency);
        AppHelper.logEvent(mxp, "comment viewed", "issue", issue.getObjectId());

        // The two queries are joined with or, so an update is kept when reported is missing or
        // below 3: a count of 2 is still listed, and 3 or more hides it.
        ParseQuery<ParseObject> reportedLow = new ParseQuery("Update");
        reportedLow.whereDoesNotExist("reported");
        ParseQuery<ParseObject> reportedHigh = new ParseQuery("Update");
        reportedHigh.whereExists("reported");
        reportedHigh.whereLessThan("reported", 3);
        List<ParseQuery<ParseObject>> queries = new ArrayList<>();
        queries.add(reportedLow);
        queries.add(reportedHigh);

        ParseQuery<ParseObject> query = ParseQuery.or(queries);
        query.whereEqualTo("issue", issue.parseObject);
        query.addAscendingOrder("createdAt");
        // Including pUser, assignee and assignee.pUser lets getDisplayName, getPicUrl and
        // getAssigneeUsername read those nested objects in memory.
        query.include("pUser");
        query.include("assignee");
        query.include("assignee.pUser");

        // find() blocks until the server answers, and the results keep the ascending createdAt
        // order.
        List<ParseObject> objects = query.find();
        List<IssueUpdate> issueUpdates = new ArrayList<>();
        for (ParseObject parseObject : objects) {
            IssueUpdate issueUpdate = new IssueUpdate();
            issueUpdate.update = parseObject;
            issueUpdates.add(issueUpdate);
        }
        mxp.flush();
        return issueUpdates;
    }

    public String getDisplayName() {
        String userName = "";
        try {
            // After setUser, its stored name is used as is; otherwise the username of the included
            // pUser is read, and a missing pUser ends in the catch, which leaves the empty string.
            if (displayName != null) {
                userName = displayName;
            } else {
                userName = update.getParseObject("pUser").getString("username");
            }
        } catch (NullPointerException npe) {

        }
        return userName;
    }

    /**
     * Like getName, takes the name setUser kept before pUser. Throws NullPointerException when
     * both are absent, unlike getName.
     */
    public boolean hasName() {
        String name = null;
        name = displayName != null ? displayName : update.getParseObject("pUser").getString("name");
        if (name != null) {
            return true;
        } else {
            return false;
        }
    }

    public String getName() {
        String userName = "";
        try {
            if (displayName != null) {
                userName = displayName;
            } else {
                // Reads name, not username, so for a fetched update it can differ from
                // getDisplayName.
                userName = update.getParseObject("pUser").getString("name");
            }
        } catch (NullPointerException npe) {

        }
        return userName;
    }

    public String getUserType() {
        if (displayName != null) {
            return update.getParseObject("user").getString("type");
        } else {
            return update.getParseObject("pUser").getString("type");
        }
    }

    public boolean hasPic() {
        try {
            // Any failure, such as a missing pUser, counts as having no picture.
            if (update != null && (update.getParseObject("pUser").getParseFile("pic") != null)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public String getPicUrl() {
        // Call only after hasPic returns true; a missing pUser or pic throws NullPointerException
        // here.
        return update.getParseObject("pUser").getParseFile("pic").getUrl();
    }

    /**
     * Writes "user" while the getters read "pUser". displayName lets this instance show the name,
     * and getUserType read "user", before a reload.
     */
    public void setUser(ParseUser user) {
        update.put("user", user);
        this.displayName = AppHelper.getDisplayName(user);
    }

    public String getType() {
        String type = update.getString("type");
        // A missing type becomes the empty string, so callers can compare it without a null check.
        if (type == null) {
            type = "";
        }
        return type;
    }

    public void setType(String type) {
        update.put("type", type);
    }

    public String getContent() {
        // has is false for a missing key, which gives the literal "None" in place of null.
        if (update.has("content")) {
            return update.getString("content");
        } else {
            return "None";
        }
    }

    public void setContent(String content) {
        update.put("content", content);
    }

    public ParseObject getAssignee() {
        return update.getParseObject("assignee");
    }

    public String getAssigneeUsername() {
        // Depends on assignee and assignee.pUser being included by fetchForIssue; if either is
        // null, this throws NullPointerException.
        return this.getAssignee().getParseObject("pUser").getString("username");
    }

    public void setIssue(Issue issue) {
        update.put("issue", issue.parseObject);
    }

    protected void saveUpdate(Context context) throws ParseException {
        MixpanelTracker mxp = new MixpanelTracker(context, ParseUser.getCurrentUser(), AppHelper.constituency);
        // There is no objectId before the save, so the first event carries null and the second,
        // sent after save() returns, carries the new id.
        AppHelper.logEvent(mxp, "comment add init", "update", null);
        update.save();
        AppHelper.logEvent(mxp, "comment added", "update", update.getObjectId());
        mxp.flush();
    }

    public void setTypeCode(int code) {
        update.put("typeCode", code);
    }
}
