/*
 * Tests the dashboard's Timeline tab against the Parse server. The static builders write Neta,
 * Post, Follower, Issue and Question rows with lastUpdated a set number of minutes in the past,
 * which fixes the feed's expected order. dashboard starts the dashboard and settles it. cards
 * binds every adapter position to a fresh view holder and reads its title, so it reflects the
 * adapter's data rather than what is laid out on screen. The other helpers scroll, pull to refresh
 * through the layout's own listener, switch connectivity and click card buttons, while the tests
 * check the feed, its "more" placeholder, and the rows and relations each card action changes.
 */
package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Constituency;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The dashboard's Timeline tab: the feed, refresh and offline, load more, and the card actions. */
public class TimelineTest extends AppTest {

    /** A Neta row as the server holds it: its user (pUser, with name) and its party. Signs the neta's user up. */
    static ParseObject neta(String name) throws ParseException {
        // Each call signs up a separate user with a unique email, and that user becomes the neta's
        // pUser.
        ParseUser user = new ParseUser();
        user.setUsername(unique("neta") + "@example.com");
        user.setPassword("password");
        user.put("name", name);
        user.signUp();
        // The party is created unsaved and stored together with the neta by neta.save.
        ParseObject party = new ParseObject("Party");
        party.put("name", unique("party"));
        ParseObject neta = new ParseObject("Neta");
        neta.put("pUser", user);
        neta.put("party", party);
        // Three likes and one dislike are what give the neta graph 3 out of 4 in the feed test.
        neta.put("numLikes", 3);
        neta.put("numDislikes", 1);
        neta.save();
        return neta;
    }

    /** A Post row of the neta, last updated minutesAgo minutes ago. */
    static ParseObject post(ParseObject neta, String content, int minutesAgo) throws ParseException {
        ParseObject post = new ParseObject("Post");
        post.put("neta", neta);
        post.put("content", content);
        post.put("numUpvotes", 0);
        post.put("numComments", 0);
        // The feed orders by lastUpdated, so a smaller minutesAgo places the post nearer the top.
        post.put("lastUpdated", ago(minutesAgo));
        post.save();
        return post;
    }

    /** The Follower row the neta screens write when the user likes a neta. */
    static void follow(ParseUser user, ParseObject neta) throws ParseException {
        ParseObject follower = new ParseObject("Follower");
        follower.put("user", user);
        follower.put("neta", neta);
        // Writing this row is how a test makes the user's timeline include the neta's posts.
        follower.put("type", "like");
        follower.save();
    }

    /** An Issue row of the constituency as the add-issue screen saves it (the server adds issueId and pUser). */
    static ParseObject issue(ParseUser user, Constituency home, String title, int minutesAgo) throws ParseException {
        ParseObject issue = new ParseObject("Issue");
        issue.put("title", title);
        issue.put("content", "Deep and wide");
        issue.put("category", "road");
        issue.put("statusCode", 0);
        issue.put("numFollowers", 1);
        issue.put("numUpvotes", 0);
        issue.put("user", user);
        // The constituency is referenced by id only, and its name is stored beside it in
        // constituencyName.
        issue.put("constituency", ParseObject.createWithoutData("Constituency", home.getObjectId()));
        issue.put("constituencyName", home.getName());
        issue.put("lastUpdated", ago(minutesAgo));
        issue.save();
        return issue;
    }

    /** A Question row of the constituency as the ask screen saves it (the server adds pAsker). */
    static ParseObject question(ParseUser user, Constituency home, String title, int minutesAgo) throws ParseException {
        ParseObject question = new ParseObject("Question");
        question.put("title", title);
        question.put("content", "It has been shut for months");
        question.put("asker", user);
        question.put("constituency", ParseObject.createWithoutData("Constituency", home.getObjectId()));
        question.put("numUpvotes", 0);
        // Four answers fill the discussion graph to 4 of its maximum of 10.
        question.put("numAnswers", 4);
        question.put("lastUpdated", ago(minutesAgo));
        question.save();
        return question;
    }

    static Date ago(int minutes) {
        // The L suffix makes the multiplication long, so large ages cannot overflow int; for
        // example, 100 minutes gives 6,000,000 ms.
        return new Date(System.currentTimeMillis() - minutes * 60000L);
    }

    static Activity dashboard() throws Exception {
        Activity activity = Device.start(new Intent("com.talrirex.mygap.Dashboard.CommonActivity"));
        // Settling lets the first feed fetch finish before the test reads the list.
        Device.settle();
        return activity;
    }

    static RecyclerView feed(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.my_recycler_view);
    }

    /** Each feed item's title (issue, discussion) or content (post), "more" for the placeholder. */
    static List<String> cards(Activity activity) {
        RecyclerView feed = feed(activity);
        RecyclerView.Adapter adapter = feed.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A holder is created for each position's view type and bound, so positions off screen
            // are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = (TextView) holder.itemView.findViewById(R.id.issuetitle);
            if (title == null) title = (TextView) holder.itemView.findViewById(R.id.question_title);
            // Posts carry no title view, so their content is read; a view with none of the three
            // ids is the load-more placeholder.
            if (title == null) title = (TextView) holder.itemView.findViewById(R.id.question_content);
            out.add(title == null ? "more" : title.getText().toString().trim());
        }
        return out;
    }

    /** The card shown at this feed position, scrolled to. */
    static View card(Activity activity, int position) {
        // Scrolling and then idling the looper lets the layout run; otherwise findViewByPosition
        // would return null for a card not yet laid out.
        feed(activity).scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return feed(activity).getLayoutManager().findViewByPosition(position);
    }

    static List<ParseObject> related(String relation) throws ParseException {
        return ParseUser.getCurrentUser().getRelation(relation).getQuery().find();
    }

    static ParseObject fetch(ParseObject row) throws ParseException {
        // Reads a fresh copy from the server by class and objectId, so counters changed by a click
        // are visible.
        return ParseQuery.getQuery(row.getClassName()).get(row.getObjectId());
    }

    static String click(View card, int id) throws Exception {
        TextView button = (TextView) card.findViewById(id);
        button.performClick();
        Device.settle();
        // The button text is read after the click has settled, so it shows the toggled label.
        return button.getText().toString();
    }

    /** The class Android starts for the activity this one started last. */
    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The last started intent is resolved with MATCH_DEFAULT_ONLY to the activity class that
        // handles its action.
        return from.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
    }

    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Changes the state of the existing active network, so an active network must already be
        // set.
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    static void pullToRefresh(Activity activity) throws Exception {
        startPull(activity);
        Device.settle();
    }

    /** A pull whose fetch is still running. */
    static void startPull(Activity activity) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) activity.findViewById(R.id.timeline_swipe_container);
        layout.setRefreshing(true); // the spinner a pull shows before it calls the listener
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    static void scrollToTheEnd(Activity activity) throws Exception {
        // A 100000-pixel scroll reaches the end of any feed here, and settling lets the load-more
        // fetch finish.
        feed(activity).scrollBy(0, 100000);
        Device.settle();
    }

    @Test
    public void feedShowsPostsIssuesAndDiscussionsInTimelineOrder() throws Exception {
        ParseObject neta = neta("Kamla Devi");
        ParseObject liked = post(neta, "Water tanker on Monday", 5);
        ParseUser user = citizen("Asha");
        follow(user, neta);
        // This issue belongs to another constituency; it is expected in the feed because the user
        // follows it.
        ParseObject followed = issue(user, constituency(unique("away"), -50.5, -40.0), "flooded underpass", 20);
        Constituency home = constituency(unique("feed"), -50.0, -40.0);
        issue(user, home, "pothole on main road", 10);
        question(user, home, "When will the park open?", 1);
        // what the user follows and likes, kept on the user by the follow and like buttons and read back at login
        user.getRelation("issues").add(followed);
        user.getRelation("issuesUpvoted").add(followed);
        user.getRelation("postsUpvoted").add(liked);
        user.save();
        AppHelper.syncUserData(user, Device.app());

        Activity activity = dashboard();

        // Newest first by age: the question at 1 minute, the post at 5, the issues at 10 and 20,
        // then the placeholder; issue titles show with a capital first letter.
        assertEquals(List.of("When will the park open?", "Water tanker on Monday", "Pothole on main road",
                "Flooded underpass", "more"), cards(activity));
        String screen = Device.screen(activity).toString();
        assertTrue(screen, screen.contains("Kamla Devi"));
        // The post is in postsUpvoted, so its card reads LIKED.
        assertEquals("LIKED", ((TextView) card(activity, 1).findViewById(R.id.post_like)).getText().toString());
        // the graphs: the neta's likes among likes and dislikes (3 of 4), the post's likes among likes and
        // comments (none), the discussion's answers out of ten
        View post = card(activity, 1);
        assertEquals(3, ((ProgressBar) post.findViewById(R.id.post_graph_netas)).getProgress());
        assertEquals(4, ((ProgressBar) post.findViewById(R.id.post_graph_netas)).getMax());
        assertEquals(0, ((ProgressBar) post.findViewById(R.id.post_graph_all)).getProgress());
        assertEquals(4, ((ProgressBar) card(activity, 0).findViewById(R.id.question_graph)).getProgress());
        assertEquals(10, ((ProgressBar) card(activity, 0).findViewById(R.id.question_graph)).getMax());
        // one issue card bound to the +1'd issue, then to the other
        RecyclerView.ViewHolder holder = feed(activity).getAdapter().createViewHolder(feed(activity), 0);
        feed(activity).getAdapter().bindViewHolder(holder, 3);
        assertEquals("+1'd", ((TextView) holder.itemView.findViewById(R.id.issue_plusone)).getText().toString());
        // Rebinding to the issue that was not upvoted must put back "+1" and re-enable the button.
        feed(activity).getAdapter().bindViewHolder(holder, 2);
        assertEquals("+1", ((TextView) holder.itemView.findViewById(R.id.issue_plusone)).getText().toString());
        assertTrue(holder.itemView.findViewById(R.id.issue_plusone).isEnabled());
    }

    @Test
    public void pagingPastTheEndKeepsTheListWholeAndCardsShowOnlyTheirOwnLikes() throws Exception {
        ParseObject neta = neta("Nirmala");
        List<String> all = new ArrayList<>();
        ParseObject liked = null;
        // Ten posts aged 10 to 19 minutes, so "notice 0" is newest and comes first.
        for (int i = 0; i < 10; i++) {
            ParseObject post = post(neta, "notice " + i, 10 + i);
            if (i == 1) liked = post;
            all.add("notice " + i);
        }
        ParseUser user = citizen("Kiran");
        follow(user, neta);
        user.getRelation("postsUpvoted").add(liked);
        user.save();
        AppHelper.syncUserData(user, Device.app());
        constituency(unique("paging"), -57.0, -47.0);
        Activity activity = dashboard();

        scrollToTheEnd(activity);
        // The first scroll loads the rest with the placeholder; the second brings nothing new and
        // removes it, leaving exactly the ten posts.
        scrollToTheEnd(activity); // brings nothing more: the placeholder goes
        assertEquals(all, cards(activity));
        feed(activity).scrollBy(0, -100000);
        scrollToTheEnd(activity);
        // Scrolling back up and down again must land on position 9, the last post, with no rows
        // added.
        assertEquals(9, ((LinearLayoutManager) feed(activity).getLayoutManager()).findLastVisibleItemPosition());

        feed(activity).scrollToPosition(0);
        for (int i = 0; i < all.size(); i++) {
            String like = ((TextView) card(activity, i).findViewById(R.id.post_like)).getText().toString();
            // Recycled cards must not carry LIKED over: only notice 1 is liked.
            assertEquals(all.get(i), i == 1 ? "LIKED" : "LIKE", like);
        }
    }

    @Test
    public void refreshFromTheEmptyTimelineAndAfterTheEndPagesOn() throws Exception {
        String empty = "Your Timeline is empty.Like a neta to get new updates";
        ParseObject neta = neta("Vijay");
        ParseUser user = citizen("Esha");
        constituency(unique("later"), -58.0, -48.0);
        Activity activity = dashboard();
        assertTrue(Device.screen(activity).contains(empty));

        for (int i = 0; i < 10; i++) post(neta, "update " + i, 100 + i);
        follow(user, neta);
        pullToRefresh(activity);
        assertFalse(Device.screen(activity).contains(empty));
        // After the pull, the first batch shows 8 posts plus the placeholder, 9 cards in all.
        assertEquals(9, cards(activity).size());
        scrollToTheEnd(activity);
        // 11 cards means all 10 posts plus the placeholder; the next scroll finds nothing and
        // drops it, leaving 10.
        assertEquals(11, cards(activity).size());
        scrollToTheEnd(activity);
        assertEquals(10, cards(activity).size());

        // the end was reached; what arrives since is paged in after a pull
        for (int i = 0; i < 9; i++) post(neta, "news " + i, 1 + i);
        feed(activity).scrollBy(0, -100000);
        startPull(activity);
        // Scrolling while the pull's fetch is still running must not spoil the refreshed list.
        feed(activity).scrollBy(0, 3000); // while the fetch runs
        Device.settle();
        assertEquals(9, cards(activity).size());
        for (int i = 0; i < 3; i++) scrollToTheEnd(activity);
        // After the pull, 9 cards are 8 posts plus the placeholder; three scrolls then page in all
        // 19 posts, with the placeholder gone.
        assertEquals(19, cards(activity).size());
    }

    @Test
    public void newUserWithNothingToFollowSeesTheEmptyMessage() throws Exception {
        citizen("Bina");
        constituency(unique("empty"), -51.0, -41.0);

        Activity activity = dashboard();

        assertTrue(Device.screen(activity).contains("Your Timeline is empty.Like a neta to get new updates"));
    }

    @Test
    public void cachedFirstBatchShowsAtOnceAndLoadMoreGoesOnFromIt() throws Exception {
        ParseObject neta = neta("Ram Lal");
        List<String> all = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            post(neta, "post " + i, 20 + i);
            all.add("post " + i);
        }
        follow(citizen("Chetan"), neta);
        constituency(unique("more"), -52.0, -42.0);

        Activity first = dashboard();
        // Nine cards: the first 8 posts and the placeholder.
        assertEquals(9, cards(first).size());
        scrollToTheEnd(first);
        List<String> loaded = new ArrayList<>(all);
        loaded.add("more");
        // One scroll loads all ten posts and keeps the placeholder, since the end has not been
        // detected yet.
        assertEquals(loaded, cards(first));

        // the next start restores the pinned first batch, with no placeholder
        Activity again = dashboard();
        // The second start shows the 8 cached posts with no placeholder, and scrolling from them
        // loads the same ten plus "more".
        assertEquals(all.subList(0, 8), cards(again));
        scrollToTheEnd(again);
        assertEquals(loaded, cards(again));
    }

    @Test
    public void pullToRefreshReloadsAndOfflineShowsRetry() throws Exception {
        ParseObject neta = neta("Sunita");
        post(neta, "Old news", 30);
        follow(citizen("Dev"), neta);
        constituency(unique("fresh"), -53.0, -43.0);
        Activity activity = dashboard();
        // This post is written after the dashboard loaded, so only the pull can bring it in.
        post(neta, "Fresh news", 1);

        pullToRefresh(activity);
        assertEquals(List.of("Fresh news", "Old news", "more"), cards(activity));

        String offline = activity.getString(R.string.nonet);
        online(false);
        pullToRefresh(activity);
        assertTrue(Device.screen(activity).contains(offline));
        // Offline, the pull must stop its spinner and show the nonet snackbar.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.timeline_swipe_container)).isRefreshing());
        View retry = activity.findViewById(R.id.snackbar_action);
        retry.performClick();
        Device.settle();
        // Retry while still offline shows the message again; once back online, Retry reloads and
        // the message is gone.
        assertTrue(Device.screen(activity).contains(offline));
        online(true);
        activity.findViewById(R.id.snackbar_action).performClick();
        Device.settle();
        assertFalse(Device.screen(activity).contains(offline));
    }

    @Test
    public void issueCardOpensPlusOnesSharesCommentsAndReports() throws Exception {
        ParseUser user = citizen("Farid");
        Constituency home = constituency(unique("issues"), -54.0, -44.0);
        ParseObject row = issue(user, home, "broken drain", 5);
        Activity activity = dashboard();
        View card = card(activity, 0);

        card.performClick();
        // Clicking the card opens the single-issue page and leaves the issue in
        // AppHelper.currentIssue.
        assertEquals("com.talrirex.mygap.SingleView.Single_Issue_Page", started(activity));
        assertEquals("broken drain", AppHelper.currentIssue.getTitle());

        // +1 disables the button, raises numUpvotes from 0 to 1 and numFollowers from 1 to 2, and
        // adds the issue to both relations.
        assertEquals("+1'd", click(card, R.id.issue_plusone));
        assertFalse(card.findViewById(R.id.issue_plusone).isEnabled());
        assertEquals(1, fetch(row).getInt("numUpvotes"));
        assertEquals(2, fetch(row).getInt("numFollowers"));
        assertEquals(row.getObjectId(), related("issuesUpvoted").get(0).getObjectId());
        assertEquals(row.getObjectId(), related("issues").get(0).getObjectId());

        click(card, R.id.issue_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share text uses the issueId the server assigned, both in "#<id> <title>" and in the
        // issue.html link.
        int number = fetch(row).getInt("issueId");
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("#" + number + " broken drain"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("issue.html?id=" + number));

        click(card, R.id.issue_comment);
        assertEquals("com.talrirex.mygap.Comments.Issue_Comments", started(activity));

        // a finger held on the card: the report dialog, and the card's click does not follow
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(Device.screen(activity).contains("Do you wish to report this issue for abuse?"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        // Confirming the abuse dialog sets reported to 1 on the row.
        assertEquals(1, fetch(row).getInt("reported"));
    }

    @Test
    public void reusedIssueCardShowsTheSolvedBannerOnlyForAVerifiedIssue() throws Exception {
        ParseUser user = citizen("Imran");
        Constituency home = constituency(unique("banner"), -59.0, -49.0);
        // One issue is marked verified and one closed, so the banner is checked against both
        // states.
        AppHelper.changeCitizenStatus(issue(user, home, "lamp fixed", 2).getObjectId(), "verified");
        AppHelper.changeCitizenStatus(issue(user, home, "drain closed", 1).getObjectId(), "closed");
        Activity activity = dashboard();
        List<String> cards = cards(activity);
        RecyclerView.Adapter adapter = feed(activity).getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(feed(activity), 0);

        // The same holder is rebound from the verified issue to the closed one, so a banner left
        // visible would fail the second check.
        adapter.bindViewHolder(holder, cards.indexOf("Lamp fixed"));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.solved_issue_background).getVisibility());
        adapter.bindViewHolder(holder, cards.indexOf("Drain closed"));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.solved_issue_background).getVisibility());
    }

    @Test
    public void postCardOpensLikesUnlikesSharesCommentsAndShowsTheNeta() throws Exception {
        ParseObject neta = neta("Meena Kumari");
        ParseObject row = post(neta, "New school building opens", 5);
        follow(citizen("Gita"), neta);
        constituency(unique("posts"), -55.0, -45.0);
        Activity activity = dashboard();
        View card = card(activity, 0);

        card.performClick();
        assertEquals("com.talrirex.mygap.SingleView.Single_Post_Page", started(activity));
        assertEquals(row.getObjectId(), AppHelper.currentPost.getObjectId());

        // Like then Unlike moves numUpvotes 0 to 1 to 0, adding the post to postsUpvoted and
        // removing it again.
        assertEquals("LIKED", click(card, R.id.post_like));
        assertEquals(1, fetch(row).getInt("numUpvotes"));
        assertEquals(row.getObjectId(), related("postsUpvoted").get(0).getObjectId());
        assertEquals("LIKE", click(card, R.id.post_like));
        assertEquals(0, fetch(row).getInt("numUpvotes"));
        assertTrue(related("postsUpvoted").isEmpty());

        click(card, R.id.post_share);
        String text = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The share text names the neta and includes "posted <content>".
        assertTrue(text, text.contains("Meena Kumari") && text.contains("posted New school building opens"));

        click(card, R.id.post_comment);
        assertEquals("com.talrirex.mygap.Comments.Post_Comments", started(activity));

        // The neta image opens the neta's profile and leaves that neta in
        // AppHelper.currentProfile.
        card.findViewById(R.id.post_neta_image).performClick();
        assertEquals("com.talrirex.mygap.Netas.NetaProfile", started(activity));
        assertEquals("Meena Kumari", AppHelper.currentProfile.getUserName());
    }

    @Test
    public void discussionCardOpensLikesUnlikesAndGoesToItsAnswers() throws Exception {
        ParseUser user = citizen("Hari");
        Constituency home = constituency(unique("talks"), -56.0, -46.0);
        ParseObject row = question(user, home, "Who cleans the market?", 5);
        Activity activity = dashboard();
        View card = card(activity, 0);

        card.performClick();
        assertEquals("com.talrirex.mygap.SingleView.Single_Question_Page", started(activity));
        assertEquals("Who cleans the market?", AppHelper.currentQuestion.getTitle());

        // The label flips to "Unlike" once liked, and numUpvotes follows 1 then 0.
        assertEquals("Unlike", click(card, R.id.question_like));
        assertEquals(1, fetch(row).getInt("numUpvotes"));
        assertEquals("Like", click(card, R.id.question_like));
        assertEquals(0, fetch(row).getInt("numUpvotes"));

        click(card, R.id.question_comment);
        assertEquals("com.talrirex.mygap.Comments.Discussion_Comments", started(activity));
        // The answers screen opens with the same question still in AppHelper.currentQuestion.
        assertEquals("Who cleans the market?", AppHelper.currentQuestion.getTitle());
    }
}
