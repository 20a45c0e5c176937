/*
 * Wraps a Parse "Question" object with the current user's follow and upvote flags. When questions
 * are loaded, these flags come from the local InteractionDbHelper lists, not from the server.
 * fetchByIds, fetchById and loadPinned each run a query that includes constituency, pAsker,
 * askedTo and askedTo.pUser, then mark each result from those lists. setFollowed and setUpvoted
 * change the user's relation, the server counter and the local record together. publish saves a
 * new question and marks it followed, and pinForPush and loadPinned hand a question over through
 * the local "push" pin.
 */
package com.talrirex.mygap.model;

import android.content.Context;

import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Question extends IssueBase implements Serializable {

    /**
     * Local state only, changed by setFollowed, setUpvoted and publish, or set while loading.
     */
    protected boolean followed = false;
    protected boolean upvoted = false;

    public List<Answer> answers;

    public Question() {
        super();
        // A fresh object gets the defaults; the fetch methods then replace parseObject, so those
        // defaults never reach loaded questions.
        parseObject = new ParseObject("Question");
        setDefaults();
        answers = new ArrayList<>();
    }

    public static List<Question> fetchByIds(List<String> ids, InteractionDbHelper dbh) throws ParseException {
        // An empty id list returns at once without a server query.
        if (ids.size() == 0) {
            return new ArrayList<>();
        }
        List<String> questionFollows = dbh.getFollows("question");
        List<String> upvotedQuestionIds = dbh.getLikes("question");
        ParseQuery<ParseObject> query = new ParseQuery("Question");
        query.whereContainedIn("objectId", ids);
        query.include("pAsker");
        query.include("askedTo");
        query.include("askedTo.pUser");
        query.include("constituency");

        // Results come in server order, not in the order of ids; TimelineLoader puts them back in
        // its own order by objectId.
        List<ParseObject> results = query.find();
        List<Question> questions = new ArrayList<>();
        for (ParseObject parseObject : results) {
            Question question = new Question();
            question.parseObject = parseObject;
            if (questionFollows.contains(parseObject.getObjectId())) {
                question.followed = true;
            }
            if (upvotedQuestionIds.contains(parseObject.getObjectId())) {
                question.upvoted = true;
            }
            questions.add(question);
        }
        return questions;
    }

    public static Question fetchById(Context context, ParseUser currentUser, String questionId) throws ParseException {
        InteractionDbHelper dbh = new InteractionDbHelper(context);

        List<String> follows = dbh.getFollows("question");
        List<String> upvotes = dbh.getLikes("question");
        ParseQuery<ParseObject> query = new ParseQuery("Question");
        query.whereEqualTo("objectId", questionId);
        query.include("constituency");
        query.include("pAsker");
        query.include("askedTo");
        query.include("askedTo.pUser");

        Question question = new Question();
        // If no question has this id, get(0) throws IndexOutOfBoundsException rather than
        // returning null.
        question.parseObject = query.find().get(0);
        if (follows.contains(question.parseObject.getObjectId())) {
            question.followed = true;
        }
        if (upvotes.contains(question.parseObject.getObjectId())) {
            question.upvoted = true;
        }
        return question;
    }

    public void setDefaults() {
        // numFollowers starts at 1, matching publish, which adds the question to the asker's
        // "questions" relation and sets followed.
        parseObject.put("numFollowers", 1);
        parseObject.put("numUpvotes", 0);
        parseObject.put("numAnswers", 0);
        parseObject.put("reach", 1);
    }

    /*
     Statuses
     */
    public boolean isFollowed() {
        return followed;
    }

    public boolean isUpvoted() {
        return upvoted;
    }

    /*
     Getters and setters
     */

    public String getContent() {
        return parseObject.getString("content");
    }

    public void setContent(String content) {
        parseObject.put("content", content);
    }

    public String getTitle() {
        return parseObject.getString("title");
    }

    public void setTitle(String title) {
        parseObject.put("title", title);
    }

    public Constituency getConstituency() {
        Constituency constituency = new Constituency();
        // Every query in this class includes constituency, so the wrapped object's fields can be
        // read; for an unset field the wrapper holds null.
        constituency.parseObject = parseObject.getParseObject("constituency");
        return constituency;
    }

    public void setConstituencyAndLocation(Constituency constituency, double latitude, double longitude) {
        // Stores a pointer built from the id alone, so only the constituency's objectId is needed.
        parseObject.put("constituency", ParseObject.createWithoutData("Constituency", constituency.getObjectId()));
        ParseGeoPoint location = new ParseGeoPoint(latitude, longitude);
        parseObject.put("location", location);
    }

    public String getAskerUsername() {
        if (parseObject.getParseObject("pAsker") != null)
            return parseObject.getParseObject("pAsker").getString("username");
        return "";
    }

    public void setAsker(ParseUser asker) {
        parseObject.put("asker", asker);
    }

    public void setOpenTo(String answerType) {
        parseObject.put("openTo", answerType);
    }

    public int getNumAnswers() {
        return parseObject.getInt("numAnswers");
    }


    /**
     * Asking for the current state again throws, so numFollowers is never moved twice in the same
     * direction. The server counter and the local record change only after user.save(); if that
     * save throws, they and followed keep their old values.
     */
    public void setFollowed(Context context, ParseUser user, boolean followed) throws ParseException {
        if (this.followed == followed) {
            throw new IllegalArgumentException("same value");
        }
        InteractionDbHelper dbh = new InteractionDbHelper(context);
        // This is the same "questions" relation that publish adds to, so a published question can
        // be unfollowed here.
        ParseRelation<ParseObject> followRelation = user.getRelation("questions");
        if (followed) {
            followRelation.add(parseObject);
            user.save();
            AppHelper.changeNumber("Question", parseObject.getObjectId(), "numFollowers", 1);
            dbh.addFollow("question", parseObject.getObjectId());
        } else {
            followRelation.remove(parseObject);
            user.save();
            AppHelper.changeNumber("Question", parseObject.getObjectId(), "numFollowers", -1);
            dbh.removeFollow("question", parseObject.getObjectId());
        }
        this.followed = followed;
    }

    /**
     * Sets/unsets the up-voted status of the question. Saves to server.
     *
     * @param upvoted if true, upvote is added, else the upvote is removed
     * @throws ParseException
     */
    public void setUpvoted(Context context, ParseUser user, boolean upvoted) throws ParseException {
        if (this.upvoted == upvoted) {
            throw new IllegalArgumentException("same value");
        }
        InteractionDbHelper dbh = new InteractionDbHelper(context);

        //starting to track upvote
        MixpanelTracker mxp = new MixpanelTracker(context, user, AppHelper.constituency);
        // Both the start and the finish event get the same properties, which ties the two
        // together.
        JSONObject properties = new JSONObject();
        try {
            properties.put("entity_type", "question");
            properties.put("objectId", parseObject.getObjectId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent before the save, so it is recorded even when user.save() below throws; in that case
        // upvoted keeps its old value and the finishing event is skipped.
        mxp.track("upvote init", properties); //tracking upvote

        ParseRelation<ParseObject> relation = user.getRelation("questionsUpvoted");
        if (upvoted) {
            relation.add(parseObject);
            user.save();
            AppHelper.changeNumber("Question", parseObject.getObjectId(), "numUpvotes", 1);
            dbh.addLike("question", parseObject.getObjectId());
        } else {
            relation.remove(parseObject);
            user.save();
            AppHelper.changeNumber("Question", parseObject.getObjectId(), "numUpvotes", -1);
            dbh.removeLike("question", parseObject.getObjectId());
        }
        this.upvoted = upvoted;

        //done tracking upvote
        mxp.track("upvoted", properties);
        // Sends the queued events at once; it is reached only when every step above succeeded.
        mxp.flush();
    }

    public void loadAnswers(Context context) throws ParseException {
        // Replaces the whole list with what Answer.fetchAnswers returns.
        answers = Answer.fetchAnswers(context, this);
    }

    public void publish(ParseUser currentUser) throws ParseException {
        parseObject.put("lastUpdated", Calendar.getInstance().getTime());
        // save() blocks, so objectId exists before the question goes into the relation; the user
        // is then saved in the background, and the method returns without waiting for it.
        parseObject.save();
        currentUser.getRelation("questions").add(parseObject);
        currentUser.saveInBackground();
        this.followed = true;
    }

    public void addAnswer(Context context, Answer answer) throws ParseException {
        // Only saves: DiscussionSubmitListener has already put the answer into the answers list.
        answer.save(context);
    }

    public String getQuestionId() {
        try {
            // An unsaved question has no objectId yet, and any exception here also gives null.
            return parseObject.getObjectId();
        } catch (Exception e) {
            return null;
        }
    }

    public void pinForPush() throws ParseException {
        // Keeps the object in the local datastore under "push" until loadPinned reads it back.
        parseObject.pin("push");
    }

    public static List<Question> loadPinned(Context context) throws ParseException {
        // Load questions pinned for push and unpin them
        List<Question> questions = new ArrayList<>();
        InteractionDbHelper dbh = new InteractionDbHelper(context);

        List<String> followedQuestionIds = dbh.getFollows("question");
        List<String> upvotedQuestionIds = dbh.getLikes("question");

        ParseQuery<ParseObject> query = new ParseQuery("Question");
        // fromLocalDatastore with fromPin limits the query to objects pinned under "push", with no
        // server call.
        query.fromLocalDatastore();
        query.fromPin("push");
        query.include("constituency");
        query.include("pAsker");
        query.include("askedTo");
        query.include("askedTo.pUser");
        List<ParseObject> objects = query.find();
        for (ParseObject object : objects) {
            Question question = new Question();
            question.parseObject = object;
            if (followedQuestionIds.contains(question.parseObject.getObjectId())) {
                question.followed = true;
            }
            if (upvotedQuestionIds.contains(question.parseObject.getObjectId())) {
                question.upvoted = true;
            }
            questions.add(question);
        }
        // Unpinning after the read means each pinned question is returned by one call only, and a
        // later call finds none.
        ParseObject.unpinAll(objects);
        return questions;
    }
}
