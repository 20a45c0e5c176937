/*
 * Wraps a Parse Answer object. fetchAnswers loads a question's answers oldest first. A new Answer
 * gets its content, question and user through setters and is stored by save. Both paths log
 * Mixpanel events through AppHelper.logEvent and flush the tracker at the end.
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
 * Represents an answer in our Parse backend under the Answer class,
 * with a plain text field for content and a pointer to the
 * corresponding parse user.
 */
public class Answer {

    /**
     * Fetched answers hold only the content and pUser keys, with pUser loaded inline.
     */
    private ParseObject parseObject;
    private String cachedAuthorName;

    public Answer() {
        parseObject = new ParseObject("Answer");
        cachedAuthorName = null;
    }

    /**
     * Blocks on the network; a query failure throws ParseException before the tracker is flushed.
     */
    public static List<Answer> fetchAnswers(Context context, Question question) throws ParseException {
        List<Answer> answers = null;

        MixpanelTracker mixpanelTracker = new MixpanelTracker(context, ParseUser.getCurrentUser(), AppHelper.constituency);

        AppHelper.logEvent(mixpanelTracker, "comment viewed", "answer",question.getQuestionId());

        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Answer");
        query.whereEqualTo("question", question.parseObject);
        query.addAscendingOrder("createdAt");
        query.selectKeys(Arrays.asList("content", "pUser"));
        // Fetches the pointed-to user in the same request, so getAuthorName can read its username
        // without another fetch.
        query.include("pUser");

        List<ParseObject> results = query.find();

        answers = new ArrayList<Answer>();

        for (ParseObject parseObject: results) {
            Answer answer = new Answer();
            answer.parseObject = parseObject;
            answers.add(answer);
        }

        mixpanelTracker.flush();

        return answers;
    }

    public String getContent() {
        return parseObject.getString("content");
    }

    public void setContent(String content) {
        parseObject.put("content", content);
    }

    public void setQuestion(Question question) {
        parseObject.put("question", question.parseObject);
    }

    /**
     * Returns the name cached by setUser when present; otherwise it needs the included pUser
     * object that fetchAnswers provides.
     */
    public String getAuthorName() {
        if (cachedAuthorName != null) {
            return cachedAuthorName;
        }

        ParseObject user = parseObject.getParseObject("pUser");
        return user.getString("username");
    }

    public void setUser(ParseUser user) {
        this.parseObject.put("user", user);
        this.cachedAuthorName = AppHelper.getDisplayName(user);
    }

    /**
     * The objectId logged by the second event exists only after save succeeds; if save throws,
     * neither that event nor the flush happens.
     */
    protected void save(Context context) throws ParseException {

        MixpanelTracker mixpanelTracker = new MixpanelTracker(context, ParseUser.getCurrentUser(), AppHelper.constituency);

        AppHelper.logEvent(mixpanelTracker, "comment add init", "answer", null);

        parseObject.save();

        AppHelper.logEvent(mixpanelTracker, "comment added", "answer", parseObject.getObjectId());

        mixpanelTracker.flush();

    }

}
