/*
 * Drives the single-issue page and its comments screen under Robolectric against a Parse backend,
 * checking both what is rendered and what ends up stored. Every test starts from the fixture in
 * othersClosedIssue: Ravi's issue with one comment, viewed by a second citizen who did not report
 * it. The open helper hands the issue over the way the app does, by loading it into the shared
 * static AppHelper.currentIssue before starting the page's intent action, so that static must be
 * set before each start. Stored state is read back through ParseQuery, and updates returns an
 * issue's Update rows oldest first.
 */
package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Constituency;
import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.IssueUpdate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** One issue: its page (view, +1 and follow, comment, close, share, link) and its comments screen. */
public class IssuePageTest extends AppTest {
    Constituency ward;
    ParseUser ravi;
    /**
     * Ravi's issue, reported with status code 0, so the list would show it as open; the viewer is
     * never its author.
     */
    Issue hisIssue;

    /** Ravi reported a water issue, commented on it and closed it (verified); then a new citizen signs in. */
    @Before
    public void othersClosedIssue() throws Exception {
        // centred in the sea, away from the device and from rows other tests look up by location
        ward = constituency(unique("ward"), -55.0, -45.0);
        ravi = citizen("Ravi Kumar");
        hisIssue = LocalIssuesTest.report(ravi, ward, "water", 0);
        // Saved through Issue.saveComment with type code 4, so the page later shows exactly one
        // update headed 'Ravi Kumar commented'.
        comment(hisIssue, ravi, "Pipe burst near the school");
        // Only the citizen-status label changes here; the page renders it as 'Verified' and in the
        // endorser line 'citizen(verified),'.
        AppHelper.changeCitizenStatus(hisIssue.getObjectId(), "verified");
        // Created last, Asha is the user the tests read back through ParseUser.getCurrentUser().
        citizen("Asha Rao");
    }

    @Test
    public void othersIssueShowsDetailsUpdatesAndEndorserButNoClose() throws Exception {
        Activity page = open(hisIssue);
        List<String> screen = Device.screen(page);
        // Each expected text must match one whole entry of the flattened screen; the title and
        // ward are passed through AppHelper.capitalize as the page shows them.
        for (String shown : new String[]{AppHelper.capitalize(hisIssue.getTitle()), "Water", "#" + hisIssue.getIssueId(),
                "Verified", ravi.getUsername(), AppHelper.capitalize(ward.getName()), "Today",
                "Showing 1 updates", "Ravi Kumar commented", "Pipe burst near the school", "citizen(verified),"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        // Close stays hidden because the viewer is not the reporter; compare
        // authorClosesOwnIssueAfterConfirming, where it is visible.
        assertEquals(View.GONE, page.findViewById(R.id.close_issue).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.plusOnebutton).getVisibility());
    }

    @Test
    public void plusOneUpvotesAndFollows() throws Exception {
        Activity page = open(hisIssue);
        // One click both upvotes and follows, which the two relation counts below confirm.
        page.findViewById(R.id.plusOnebutton).performClick();
        Device.idle();

        // The endorser line now puts the viewer, as 'You', ahead of Ravi.
        assertTrue(Device.screen(page).contains("You," + ravi.getUsername()));
        ParseObject stored = ParseQuery.getQuery("Issue").get(hisIssue.getObjectId());
        assertEquals(1, stored.getInt("numUpvotes"));
        // Two followers: the one counted before the click plus the viewer.
        assertEquals(2, stored.getInt("numFollowers"));
        ParseUser me = ParseUser.getCurrentUser();
        assertEquals(1, me.getRelation("issuesUpvoted").getQuery().whereEqualTo("objectId", stored.getObjectId()).count());
        assertEquals(1, me.getRelation("issues").getQuery().whereEqualTo("objectId", stored.getObjectId()).count());
    }

    @Test
    public void commentOnThePageIsSavedAndAnEmptyOneIsRefused() throws Exception {
        Activity page = open(hisIssue);
        EditText input = (EditText) page.findViewById(R.id.comments_input);
        // Whitespace counts as empty, so nothing is saved and the error text appears; this is why
        // index 1 below is the next real comment.
        input.setText("   ");
        page.findViewById(R.id.Submit).performClick();
        assertTrue(Device.screen(page).contains("\tEmpty comment is not allowed\n\n"));

        input.setText("Still leaking");
        page.findViewById(R.id.Submit).performClick();
        Device.idle();
        // A successful submit clears the input; index 1 is the new row because Ravi's fixture
        // comment sorts first at index 0.
        assertEquals("", input.getText().toString());
        assertEquals("Still leaking", updates(hisIssue).get(1).getString("content"));
        assertEquals(4, updates(hisIssue).get(1).getInt("typeCode"));
    }

    @Test
    public void authorsCommentsShowAtOnceOnAnIssueWithoutUpdates() throws Exception {
        // The viewer's own fresh issue has no updates yet, so the page starts in its empty state.
        Activity page = open(LocalIssuesTest.report(ParseUser.getCurrentUser(), ward, "road", 0));
        assertTrue(Device.screen(page).contains("No updates to Show"));
        EditText input = (EditText) page.findViewById(R.id.comments_input);
        // The three comments are submitted without idling between clicks, so they must appear
        // before any save has completed; the last one checks that a newline stays inside a single
        // entry.
        for (String text : new String[]{"Dug up again", "Still open", "Pipe fixed\nRoad not filled"}) {
            input.setText(text);
            page.findViewById(R.id.Submit).performClick();
        }
        List<String> screen = Device.screen(page);
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList("Dug up again", "Still open", "Pipe fixed\nRoad not filled")));
        assertFalse(screen.toString(), screen.contains("No updates to Show"));
        // Pending saves are drained only after the checks, which is what proves the display did
        // not wait for them.
        Device.idle();
    }

    @Test
    public void netasCommentOnOthersIssueShowsAtOnce() throws Exception {
        ParseUser neta = ParseUser.getCurrentUser();
        // Making the viewer a neta lets their comment on someone else's issue show at once, as an
        // author's does.
        neta.put("type", "neta");
        neta.save();
        Activity page = open(hisIssue);
        ((EditText) page.findViewById(R.id.comments_input)).setText("Tanker sent today");
        page.findViewById(R.id.Submit).performClick();
        assertTrue(Device.screen(page).toString(), Device.screen(page).contains("Tanker sent today"));
        Device.idle();
    }

    @Test
    public void commentsScreenListsAddsAndRefusesEmpty() throws Exception {
        // The comments screen also reads AppHelper.currentIssue; here it is loaded with Ravi as
        // the user argument, where open() passes null.
        AppHelper.currentIssue = Issue.loadByObjectId(Device.app(), ravi, hisIssue.getObjectId());
        Activity screen = Device.start(new Intent("com.talrirex.mygap.Comments.Issue_Comments"));
        // A comment renders as the capitalized name, ' commented ', a newline, then the text.
        String his = AppHelper.capitalize(ravi.getUsername()) + " commented \nPipe burst near the school";
        assertTrue(Device.screen(screen).contains(his));

        EditText input = (EditText) screen.findViewById(R.id.comments_input);
        // An empty string is refused here just as whitespace is on the page.
        input.setText("");
        screen.findViewById(R.id.Submit).performClick();
        assertTrue(Device.screen(screen).contains("\tEmpty comment is not allowed\n\n"));

        input.setText("Same on my street");
        screen.findViewById(R.id.Submit).performClick();
        Device.idle();
        // The new comment is headed by the viewer's display name, capitalized in the same way.
        String me = AppHelper.getDisplayName(ParseUser.getCurrentUser());
        assertTrue(Device.screen(screen).containsAll(Arrays.asList(his, AppHelper.capitalize(me) + " commented \nSame on my street")));
        assertEquals("Same on my street", updates(hisIssue).get(1).getString("content"));

        // signed out elsewhere, a comment the server refuses is taken back and the user told
        PostTest.signedOutElsewhere();
        input.setText("Me too");
        screen.findViewById(R.id.Submit).performClick();
        Device.settle();
        assertFalse(Device.screen(screen).contains(AppHelper.capitalize(me) + " commented \nMe too"));
        assertTrue(Device.screen(screen).contains("[toast] Your comment could not be posted"));
    }

    @Test
    public void authorClosesOwnIssueAfterConfirming() throws Exception {
        // The viewer's own issue with status 0; for its author, close is visible and the header
        // says 'You'.
        Issue mine = LocalIssuesTest.report(ParseUser.getCurrentUser(), ward, "road", 0);
        Activity page = open(mine);
        View close = page.findViewById(R.id.close_issue);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(Device.screen(page).contains("You"));

        close.performClick();
        // The click opens a confirmation dialog, and the shadow returns the dialog shown last.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Device.screen(page).contains("This action cannot be undone.Are you sure."));
        // Cancelling must leave the stored status code at 0.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertFalse(confirm.isShowing());
        assertEquals(0, ParseQuery.getQuery("Issue").get(mine.getObjectId()).getInt("statusCode"));

        close.performClick();
        // Confirming stores status code 3, the code the list shows as verified, marks the issue
        // endorsed and disables the button so it cannot be pressed again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        ParseObject stored = ParseQuery.getQuery("Issue").get(mine.getObjectId());
        assertEquals(3, stored.getInt("statusCode"));
        assertTrue(stored.getBoolean("endorsed"));
        assertFalse(close.isEnabled());
    }

    @Test
    public void sharedLinkAndPushOpenTheIssue() throws Exception {
        Activity page = open(hisIssue);
        page.findViewById(R.id.issue_share).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        String link = text.substring(text.indexOf("http://"), text.indexOf("\nTry"));
        assertEquals("http://app.example/issue.html?id=" + hisIssue.getIssueId(), link);

        // the timeline card shares the same page under its own host
        for (String shared : new String[] {link, "http://issues.example/issue.html?id=" + hisIssue.getIssueId()}) {
            // Cleared so the page has to find the issue from the id in the link rather than from
            // the static.
            AppHelper.currentIssue = null;
            Activity linked = Device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(shared)));
            assertTrue(Device.screen(linked).contains(AppHelper.capitalize(hisIssue.getTitle())));
        }

        // The push-opened page first shows this locally pinned copy.
        Issue.loadByObjectId(Device.app(), ravi, hisIssue.getObjectId()).pinLocally();
        Activity pushed = Device.start(new Intent("com.talrirex.mygap.Single_Issue_Page").putExtra("push", true));
        assertTrue(Device.screen(pushed).contains(AppHelper.capitalize(hisIssue.getTitle())));
        // a later push of another kind unpins it (Pushreceiver): the page shows the current issue
        ParseObject.unpinAll("push");
        AppHelper.currentIssue = Issue.loadByObjectId(Device.app(), null, hisIssue.getObjectId());
        pushed = Device.start(new Intent("com.talrirex.mygap.Single_Issue_Page").putExtra("push", true));
        assertTrue(Device.screen(pushed).contains(AppHelper.capitalize(hisIssue.getTitle())));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the page as the feed and the map do: the issue in AppHelper.currentIssue, then the action. */
    static Activity open(Issue issue) throws Exception {
        // Overwrites any issue left by an earlier open, so the page shows only the one given.
        AppHelper.currentIssue = Issue.loadByObjectId(Device.app(), null, issue.getObjectId());
        return Device.start(new Intent("com.talrirex.mygap.Single_Issue_Page"));
    }

    /**
     * Builds a comment as the app's comment flow does, with type 'comment', code 4 and the given
     * author, then saves it through Issue.saveComment.
     */
    static void comment(Issue issue, ParseUser user, String text) throws Exception {
        IssueUpdate update = new IssueUpdate();
        update.setUser(user);
        update.setIssue(issue);
        update.setContent(text);
        update.setType("comment");
        update.setTypeCode(4);
        issue.saveComment(Device.app(), update);
    }

    static List<ParseObject> updates(Issue issue) throws Exception {
        // Ascending createdAt keeps the fixture comment at index 0, so tests look for their own
        // comment from index 1.
        return ParseQuery.getQuery("Update").whereEqualTo("issue", issue.getParseObject()).addAscendingOrder("createdAt").find();
    }
}
