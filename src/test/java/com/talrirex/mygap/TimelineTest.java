package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talrirex.mygap.model.Constituency;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The dashboard's Timeline tab: the feed, refresh and offline, load more, and the card actions. */
public class TimelineTest extends AppTest {

    /** A Neta row as the server holds it: its user (pUser, with name) and its party. Signs the neta's user up. */
    static ParseObject neta(String name) throws ParseException {
        ParseUser user = new ParseUser();
        user.setUsername(unique("neta") + "@example.com");
        user.setPassword("password");
        user.put("name", name);
        user.signUp();
        ParseObject party = new ParseObject("Party");
        party.put("name", unique("party"));
        ParseObject neta = new ParseObject("Neta");
        neta.put("pUser", user);
        neta.put("party", party);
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
        post.put("lastUpdated", ago(minutesAgo));
        post.save();
        return post;
    }

    /** The Follower row the neta screens write when the user likes a neta. */
    static void follow(ParseUser user, ParseObject neta) throws ParseException {
        ParseObject follower = new ParseObject("Follower");
        follower.put("user", user);
        follower.put("neta", neta);
        follower.put("type", "like");
        follower.save();
    }

    static Date ago(int minutes) {
        return new Date(System.currentTimeMillis() - minutes * 60000L);
    }

    static Activity dashboard() throws Exception {
        Activity activity = Device.start(new Intent("com.talrirex.mygap.Dashboard.CommonActivity"));
        Device.idle();
        return activity;
    }

    static RecyclerView feed(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.my_recycler_view);
    }

    /** What each feed item shows first: an issue's or discussion's title, a post's content, "more" for the placeholder. */
    static List<String> cards(Activity activity) {
        RecyclerView feed = feed(activity);
        RecyclerView.Adapter adapter = feed.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = (TextView) holder.itemView.findViewById(R.id.issuetitle);
            if (title == null) title = (TextView) holder.itemView.findViewById(R.id.question_title);
            if (title == null) title = (TextView) holder.itemView.findViewById(R.id.question_content);
            out.add(title == null ? "more" : title.getText().toString().trim());
        }
        return out;
    }

    /** The laid-out card at this feed position. */
    static View card(Activity activity, int position) {
        feed(activity).scrollToPosition(position);
        feed(activity).measure(0, 0);
        feed(activity).layout(0, 0, 1080, 1800);
        return feed(activity).getLayoutManager().findViewByPosition(position);
    }

    /** The class Android starts for the activity this one started last. */
    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return from.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
    }

    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    static void pullToRefresh(Activity activity) throws InterruptedException {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) activity.findViewById(R.id.timeline_swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        Device.idle();
    }

    @Test
    public void feedShowsPostsIssuesAndDiscussionsInTimelineOrder() throws Exception {
        ParseObject neta = neta("Kamla Devi");
        post(neta, "Water tanker on Monday", 5);
        ParseUser user = citizen("Asha");
        follow(user, neta);
        Constituency home = constituency(unique("feed"), -50.0, -40.0);
        ParseObject issue = new ParseObject("Issue");
        issue.put("title", "pothole on main road");
        issue.put("content", "Deep and wide");
        issue.put("category", "road");
        issue.put("statusCode", 0);
        issue.put("user", user);
        issue.put("constituency", ParseObject.createWithoutData("Constituency", home.getObjectId()));
        issue.put("constituencyName", home.getName());
        issue.put("lastUpdated", ago(10));
        issue.save();
        ParseObject question = new ParseObject("Question");
        question.put("title", "When will the park open?");
        question.put("content", "It has been shut for months");
        question.put("asker", user);
        question.put("constituency", ParseObject.createWithoutData("Constituency", home.getObjectId()));
        question.put("numAnswers", 4);
        question.put("lastUpdated", ago(1));
        question.save();

        Activity activity = dashboard();

        assertEquals(List.of("When will the park open?", "Water tanker on Monday", "Pothole on main road", "more"), cards(activity));
        String screen = Device.screen(activity).toString();
        assertTrue(screen, screen.contains("Kamla Devi"));
        // the graphs: the neta's likes among likes and dislikes (3 of 4), the post's likes among likes and
        // comments (none), the discussion's answers out of ten
        View post = card(activity, 1);
        assertEquals(3, ((ProgressBar) post.findViewById(R.id.post_graph_netas)).getProgress());
        assertEquals(4, ((ProgressBar) post.findViewById(R.id.post_graph_netas)).getMax());
        assertEquals(0, ((ProgressBar) post.findViewById(R.id.post_graph_all)).getProgress());
        assertEquals(4, ((ProgressBar) card(activity, 0).findViewById(R.id.question_graph)).getProgress());
        assertEquals(10, ((ProgressBar) card(activity, 0).findViewById(R.id.question_graph)).getMax());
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
        assertEquals(9, cards(first).size());
        feed(first).scrollBy(0, 100000);
        Device.idle();
        List<String> loaded = new ArrayList<>(all);
        loaded.add("more");
        assertEquals(loaded, cards(first));

        // the next start restores the pinned first batch, with no placeholder
        Activity again = dashboard();
        assertEquals(all.subList(0, 8), cards(again));
        feed(again).scrollBy(0, 100000);
        Device.idle();
        assertEquals(loaded, cards(again));
    }

    @Test
    public void pullToRefreshReloadsAndOfflineShowsRetry() throws Exception {
        ParseObject neta = neta("Sunita");
        post(neta, "Old news", 30);
        follow(citizen("Dev"), neta);
        constituency(unique("fresh"), -53.0, -43.0);
        Activity activity = dashboard();
        post(neta, "Fresh news", 1);

        pullToRefresh(activity);
        assertEquals(List.of("Fresh news", "Old news", "more"), cards(activity));

        String offline = activity.getString(R.string.nonet);
        online(false);
        pullToRefresh(activity);
        assertTrue(Device.screen(activity).contains(offline));
        View retry = activity.findViewById(R.id.snackbar_action);
        retry.performClick();
        Device.idle();
        assertTrue(Device.screen(activity).contains(offline));
        online(true);
        activity.findViewById(R.id.snackbar_action).performClick();
        Device.idle();
        assertFalse(Device.screen(activity).contains(offline));
    }
}
