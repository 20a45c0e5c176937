/*
 * Tests the discussion screens against the server: the question page opened from a push or from
 * AppHelper.currentQuestion, like and follow toggles, the answers screen and the ask form. The
 * question helper writes Question and Answer rows directly. Each test then opens pages by intent
 * and checks Device.screen or queries the server. Two tests end by checking that a post the server
 * refuses is reported in a toast, waiting with Device.settle for the queued background tasks.
 */
package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talrirex.mygap.Discussion.AskQuestion;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Constituency;
import com.talrirex.mygap.model.Question;
import com.talrirex.mygap.model.TimelineLoader;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Discussions: view one (push, timeline card), like and follow it, answer it, ask one. */
public class DiscussionTest extends AppTest {

    /** A question of the asker in the constituency with its answers, stored as the app stores them. */
    private static ParseObject question(ParseUser asker, Constituency in, String title, String... answers) throws ParseException {
        ParseObject row = new ParseObject("Question");
        row.put("title", title);
        row.put("content", "Details of " + title);
        row.put("asker", asker);
        row.put("constituency", ParseObject.createWithoutData("Constituency", in.getObjectId()));
        // Counters start at one follower and no upvotes; the like and follow test expects 1 and 2
        // after its clicks, then 0 and 1 after clicking again.
        row.put("numFollowers", 1);
        row.put("numUpvotes", 0);
        row.put("numAnswers", 0);
        row.put("lastUpdated", new Date());
        row.save();
        for (String text : answers) {
            ParseObject answer = new ParseObject("Answer");
            answer.put("content", text);
            // Each answer points at the saved row, so answersOnServer, which queries by question,
            // finds them; they are saved in the order they were given.
            answer.put("question", row);
            answer.put("user", asker);
            answer.save();
        }
        return row;
    }

    /** The discussion page opened as a timeline card opens it: the question in AppHelper.currentQuestion. */
    private static Activity openPage(ParseUser user, String questionId) throws Exception {
        // Fetches the question as the app builds it, then starts the page by its action, which
        // Device resolves through the manifest.
        AppHelper.currentQuestion = Question.fetchById(Device.app(), user, questionId);
        return Device.start(new Intent("com.talrirex.mygap.Single_Question_Page"));
    }

    private static List<String> answersOnServer(ParseObject question) throws ParseException {
        List<String> out = new ArrayList<String>();
        // Oldest first, so the list matches the order in which answers were posted.
        for (ParseObject a : new ParseQuery<ParseObject>("Answer").whereEqualTo("question", question).addAscendingOrder("createdAt").find()) {
            out.add(a.getString("content"));
        }
        return out;
    }

    @Test
    public void pushOpensThePinnedQuestionWithItsAnswers() throws Exception {
        ParseUser user = citizen("Kiran");
        Constituency home = constituency(unique("ac"), -61.0, 101.0);
        String title = unique("Water cut ");
        ParseObject row = question(user, home, title, "Since Monday", "Here too");
        // The question is pinned for push and currentQuestion is cleared, so a page opened with
        // push=true has to show it from the pin.
        Question.fetchById(Device.app(), user, row.getObjectId()).pinForPush();
        AppHelper.currentQuestion = null;

        Activity page = Device.start(new Intent("com.talrirex.mygap.Single_Question_Page").putExtra("push", true));

        String screen = Device.screen(page).toString();
        assertTrue(screen, screen.contains(title));
        assertTrue(screen, screen.contains("Details of " + title));
        assertTrue(screen, screen.contains(AppHelper.capitalizeWords(user.getUsername()).trim()));
        // Two answers were stored, so the count reads 2, and they must appear on screen in the
        // order they were saved.
        assertTrue(screen, screen.contains("Showing 2 answers"));
        assertTrue(screen, screen.indexOf("Since Monday") < screen.indexOf("Here too"));

        // a later push of another kind unpins it (Pushreceiver): the page shows the current question
        ParseObject.unpinAll("push");
        // With the pin gone, the push page is expected to fall back to currentQuestion, which is
        // set again here.
        AppHelper.currentQuestion = Question.fetchById(Device.app(), user, row.getObjectId());
        page = Device.start(new Intent("com.talrirex.mygap.Single_Question_Page").putExtra("push", true));
        assertTrue(Device.screen(page).contains(title));
    }

    @Test
    public void likeAndFollowToggleOnTheServerAndAreRemembered() throws Exception {
        ParseUser user = citizen("Lata");
        ParseObject row = question(user, constituency(unique("ac"), -61.1, 101.1), unique("Park lights "));
        Activity page = openPage(user, row.getObjectId());
        assertTrue(Device.screen(page).contains("No answers to Show"));

        // One click each: upvotes go from 0 to 1, followers go from 1 to 2, and the user's
        // questionsUpvoted and questions relations each gain this row.
        page.findViewById(R.id.question_like).performClick();
        page.findViewById(R.id.question_follow).performClick();
        row.fetch();
        assertEquals(1, row.getInt("numUpvotes"));
        assertEquals(2, row.getInt("numFollowers"));
        assertEquals(row.getObjectId(), user.getRelation("questionsUpvoted").getQuery().getFirst().getObjectId());
        assertEquals(row.getObjectId(), user.getRelation("questions").getQuery().getFirst().getObjectId());

        // opened again, the page starts from the stored state
        page = openPage(user, row.getObjectId());
        // A freshly opened page shows Unlike and Unfollow, so its button state comes from what is
        // stored, not from the earlier page.
        assertTrue(Device.screen(page).containsAll(Arrays.asList("Unlike", "Unfollow")));
        page.findViewById(R.id.question_like).performClick();
        page.findViewById(R.id.question_follow).performClick();
        row.fetch();
        assertEquals(0, row.getInt("numUpvotes"));
        assertEquals(1, row.getInt("numFollowers"));
        // A count of 0 shows the relation entry itself was removed, not only the counter lowered.
        assertEquals(0, user.getRelation("questionsUpvoted").getQuery().count());
        assertTrue(Device.screen(page).containsAll(Arrays.asList("Like", "Follow")));
    }

    @Test
    public void answersAreSavedAndEachShownOnce() throws Exception {
        ParseUser user = citizen("Mohan");
        ParseObject row = question(user, constituency(unique("ac"), -61.2, 101.2), unique("Garbage "), "Call the MCD");
        Activity page = openPage(user, row.getObjectId());
        page.findViewById(R.id.question_comment).performClick();
        Activity answers = Device.next(page);
        assertTrue(Device.screen(answers).contains("Call the MCD"));

        EditText input = (EditText) answers.findViewById(R.id.comments_input);
        input.setText("Done already");
        // Each submit is followed by an idle, so the save and the list update finish before the
        // next text replaces the input.
        answers.findViewById(R.id.Submit).performClick();
        Device.idle();
        input.setText("Still there");
        answers.findViewById(R.id.Submit).performClick();
        Device.idle();

        List<String> screen = Device.screen(answers);
        for (String text : new String[]{"Call the MCD", "Done already", "Still there"}) {
            // Each text must appear exactly once, so an answer shown twice, for example added and
            // then shown again on reload, fails here.
            assertEquals(screen.toString(), 1, Collections.frequency(screen, text));
        }
        assertEquals(Arrays.asList("Call the MCD", "Done already", "Still there"), answersOnServer(row));
        row.fetch();
        // The stored count is expected to be 3: the helper's answer plus the two posted here.
        assertEquals(3, row.getInt("numAnswers"));

        // signed out elsewhere, an answer the server refuses is taken back and the user told
        PostTest.signedOutElsewhere();
        input.setText("Me too");
        answers.findViewById(R.id.Submit).performClick();
        // settle rather than idle: it waits until all queued AsyncTasks have run before the screen
        // is checked.
        Device.settle();
        assertFalse(Device.screen(answers).contains("Me too"));
        assertTrue(Device.screen(answers).contains("[toast] Your comment could not be posted"));
    }

    @Test
    public void emptyAnswerFromTheCardIsRefused() throws Exception {
        ParseUser user = citizen("Nisha");
        ParseObject row = question(user, constituency(unique("ac"), -61.3, 101.3), unique("Potholes "));
        AppHelper.currentQuestion = Question.fetchById(Device.app(), user, row.getObjectId());
        // Opens the answers screen directly by its action, with currentQuestion set and no answers
        // stored.
        Activity answers = Device.start(new Intent("com.talrirex.mygap.Single_Comment"));
        assertTrue(Device.screen(answers).contains("No Answers"));

        answers.findViewById(R.id.Submit).performClick();
        Device.idle();

        // The message is matched exactly, including its tab and newlines.
        assertTrue(Device.screen(answers).toString(), Device.screen(answers).contains("\tEmpty comment is not allowed\n\n"));
        assertTrue(answersOnServer(row).isEmpty());
    }

    @Test
    public void askedQuestionIsSavedFollowedAndOnTheTimeline() throws Exception {
        ParseUser user = citizen("Omar");
        Constituency home = constituency(unique("ac"), -61.4, 101.4);
        // Set as the app's current location; the saved question's location must match it to within
        // 1e-9 degrees.
        AppHelper.latitude = -61.41;
        AppHelper.longitude = 101.42;
        String title = unique("School bus ");
        // An explicit class intent, so no manifest resolution is needed.
        Activity ask = Device.start(new Intent(Device.app(), AskQuestion.class));
        ((EditText) ask.findViewById(R.id.question_title_input)).setText(title);
        ((EditText) ask.findViewById(R.id.question_description_input)).setText("Who runs it?");
        ask.findViewById(R.id.submit).performClick();
        Device.idle();

        assertTrue(Device.screen(ask).contains("[toast] Your question is uploaded"));
        // A successful upload closes the form.
        assertTrue(ask.isFinishing());
        ParseObject saved = new ParseQuery<ParseObject>("Question").whereEqualTo("title", title).getFirst();
        assertEquals("Who runs it?", saved.getString("content"));
        assertEquals(user.getObjectId(), saved.getParseUser("asker").getObjectId());
        assertEquals(home.getObjectId(), saved.getParseObject("constituency").getObjectId());
        assertEquals(-61.41, saved.getParseGeoPoint("location").getLatitude(), 1e-9);
        assertEquals(101.42, saved.getParseGeoPoint("location").getLongitude(), 1e-9);
        assertEquals("constituency", saved.getString("openTo"));
        // A second idle gives the asker's follow relation time to be written before it is read.
        Device.idle();
        assertEquals(saved.getObjectId(), user.getRelation("questions").getQuery().getFirst().getObjectId());

        // another citizen of the constituency sees it on the timeline and opens its card
        ParseUser neighbour = citizen("Pia");
        Question onTimeline = null;
        // Loads one timeline batch of 8 for the neighbour and keeps the Question item whose id
        // matches the saved row.
        for (Object item : new TimelineLoader(Device.app(), neighbour, home).loadBatch(8)) {
            if (item instanceof Question && saved.getObjectId().equals(((Question) item).getQuestionId())) {
                onTimeline = (Question) item;
            }
        }
        AppHelper.currentQuestion = onTimeline;
        Activity page = Device.start(new Intent("com.talrirex.mygap.Single_Question_Page"));
        assertTrue(Device.screen(page).contains(title));

        // signed out elsewhere, a question the server refuses keeps the form open and says so
        PostTest.signedOutElsewhere();
        ask = Device.start(new Intent(Device.app(), AskQuestion.class));
        ((EditText) ask.findViewById(R.id.question_title_input)).setText(unique("Bus stop "));
        ask.findViewById(R.id.submit).performClick();
        Device.settle();
        assertTrue(Device.screen(ask).contains("[toast] Your question could not be uploaded"));
        assertFalse(ask.isFinishing());
    }
}
