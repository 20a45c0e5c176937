/*
 * Covers the neta features: the constituency's neta list fragment, likes and dislikes on the
 * profile, the neta sign-up form and the elections screen. Each test builds its own party,
 * constituency and neta rows in Parse through the private factories, then creates the citizen who
 * views them. A vote is a Follower row that links a user and a neta and carries a type, and the
 * neta's numLikes and numDislikes counters move with it. voteOf polls for that row because a task
 * stores it. Views are checked by their text through Device.screen and by the resource id their
 * background drawable was created from.
 */
package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talrirex.mygap.Elections.ElectionsActivity;
import com.talrirex.mygap.Netas.NetaListFragment;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Candidate;
import com.talrirex.mygap.model.Constituency;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Netas: the constituency's list (refresh, search, card like), profile votes, neta sign-up, election candidates. */
public class NetaTest extends AppTest {

    /** A neta of the party in the constituency, with its own account holding the name the app shows. */
    private static ParseObject neta(String name, ParseObject party, Constituency in, int likes, int dislikes) throws ParseException {
        ParseObject row = new ParseObject("Neta");
        row.put("pUser", citizen(name));
        row.put("party", party);
        // A pointer built from the id alone, so the Constituency object itself is not saved again.
        row.put("constituency", ParseObject.createWithoutData("Constituency", in.getObjectId()));
        row.put("numLikes", likes);
        row.put("numDislikes", dislikes);
        // Fixed at 2; the list test expects exactly this figure in the card's action count.
        row.put("numIsClaimed", 2);
        // The elections test expects this age among the screen texts.
        row.put("age", 52);
        row.put("bio", "Bio of " + name);
        row.save();
        return row;
    }

    private static ParseObject party(String name) throws ParseException {
        ParseObject row = new ParseObject("Party");
        row.put("name", name);
        row.save();
        return row;
    }

    /** The neta list as the dashboard hosts it: NetaListFragment in an AppCompat activity. */
    private static NetaListFragment netaList() throws Exception {
        // A bare AppCompat activity hosts the fragment so it can be tested without the dashboard;
        // commitNow attaches it synchronously, and the idle call lets its load finish.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NetaListFragment fragment = new NetaListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Device.idle();
        return fragment;
    }

    /** The list card showing this name. */
    private static View card(Activity activity, String name) {
        // Searches only the recycler's laid-out children for an exact name match; a missing card
        // fails with the whole screen in the message.
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.neta_list_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = (TextView) list.getChildAt(i).findViewById(R.id.netaname);
            if (nameView != null && nameView.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card of " + name + " in " + Device.screen(activity));
    }

    /** The user's Follower row of this type for the neta, once the vote task has stored it (null if it never does). */
    private static ParseObject voteOf(ParseUser user, ParseObject neta, String type) throws Exception {
        // Up to ten rounds of idling and querying; a row whose type does not yet match keeps the
        // loop going, so a vote being switched from like to dislike is waited for.
        for (int i = 0; i < 10; i++) {
            Device.idle();
            List<ParseObject> rows = new ParseQuery<ParseObject>("Follower").whereEqualTo("user", user).whereEqualTo("neta", neta).find();
            if (!rows.isEmpty() && type.equals(rows.get(0).getString("type"))) {
                return rows.get(0);
            }
        }
        return null;
    }

    private static int drawable(View view) {
        // The Robolectric shadow reports which drawable resource the view's background was
        // inflated from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void listShowsTheConstituencysNetasWithTheUsersVotesAndOpensTheProfile() throws Exception {
        ParseObject party = party(unique("Party "));
        String place = unique("rohini");
        Constituency home = constituency(place, -62.0, 102.0);
        String name = unique("Anil ");
        ParseObject liked = neta(name, party, home, 3, 1);
        String unrated = unique("Bela ");
        neta(unrated, party, home, 0, 0);
        ParseUser user = citizen("Chetan");
        // A like stored before the list opens, so both the card and the profile must show it as
        // the user's vote.
        ParseObject vote = new ParseObject("Follower");
        vote.put("user", user);
        vote.put("neta", liked);
        vote.put("type", "like");
        vote.put("metaData", "c");
        vote.save();

        NetaListFragment fragment = netaList();
        Activity host = fragment.getActivity();
        View card = card(host, name);
        List<String> texts = Device.screen(host);
        // Three children: the header showing the place, plus the two neta cards.
        assertEquals(3, ((ViewGroup) host.findViewById(R.id.neta_list_recycler_view)).getChildCount());
        assertTrue(texts.toString(), texts.contains(AppHelper.capitalizeWords(place)));
        assertEquals("3", ((TextView) card.findViewById(R.id.no_voters)).getText().toString());
        assertEquals("2", ((TextView) card.findViewById(R.id.no_actions)).getText().toString());
        assertEquals("4", ((TextView) card.findViewById(R.id.ma_score)).getText().toString());   // (5*3 + 1) / 4

        card.performClick();
        Activity profile = Device.next(host);
        assertTrue(Device.screen(profile).containsAll(Arrays.asList(AppHelper.capitalizeWords(name), "Bio of " + name, "3", "1")));
        // The stored like shows as a selected thumbs-up next to a disabled thumbs-down.
        assertEquals(R.drawable.thumbsup_selected, drawable(profile.findViewById(R.id.like)));
        assertEquals(R.drawable.thumbsdown_disable, drawable(profile.findViewById(R.id.dislike)));

        card(host, unrated).performClick();
        View score = Device.next(host).findViewById(R.id.ma_score);   // no votes: no score, the plain badge
        assertEquals("", ((TextView) score).getText().toString());
        assertEquals(R.drawable.circular_background_yellow, drawable(score));
    }

    @Test
    public void refreshShowsNewNetasAndSearchFindsByName() throws Exception {
        ParseObject party = party(unique("Party "));
        Constituency home = constituency(unique("dwarka"), -62.1, 102.1);
        String first = unique("Deepa ");
        neta(first, party, home, 0, 0);
        ParseUser user = citizen("Esha");
        NetaListFragment fragment = netaList();
        Activity host = fragment.getActivity();
        // Fails unless the first neta's card was loaded.
        card(host, first);

        String later = unique("Farhan ");
        neta(later, party, home, 0, 0);
        // Esha is logged in again after neta() created another account through citizen().
        ParseUser.logIn(user.getUsername(), "password");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) host.findViewById(R.id.neta_list_swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Device.idle();
        card(host, first);
        card(host, later);

        ((EditText) host.findViewById(R.id.search_netas)).setText(later.substring(7).toUpperCase());
        // The text typed above drops the seven characters of 'Farhan ' and is in capitals, so the
        // search matches only part of the name and ignores case.
        host.findViewById(R.id.netaSearchButton).performClick();
        Device.idle();
        card(host, later);
        assertEquals(1, ((ViewGroup) host.findViewById(R.id.neta_list_recycler_view)).getChildCount());   // no header among results
        assertTrue(host.findViewById(R.id.search_netas).isEnabled());

        // Clearing the active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        swipe.setRefreshing(true);   // as a pull does before it calls the listener
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertFalse(swipe.isRefreshing());   // offline: the spinner stops
    }

    @Test
    public void cardLikeButtonLikesTheNeta() throws Exception {
        Constituency home = constituency(unique("saket"), -62.2, 102.2);
        String name = unique("Gita ");
        ParseObject row = neta(name, party(unique("Party ")), home, 5, 0);
        ParseUser user = citizen("Hari");
        Activity host = netaList().getActivity();

        Button like = (Button) card(host, name).findViewById(R.id.like);
        like.performClick();
        ParseObject vote = voteOf(user, row, "like");

        // After the like the button is disabled and drawn as selected, and numLikes rose from 5 to
        // 6.
        assertFalse(like.isEnabled());
        assertEquals(R.drawable.thumbsup_selected, drawable(like));
        assertNotNull(vote);
        row.fetch();
        assertEquals(6, row.getInt("numLikes"));
    }

    @Test
    public void voteRulesLikeThenDislikeThenUndo() throws Exception {
        Constituency home = constituency(unique("okhla"), -62.3, 102.3);
        ParseObject row = neta(unique("Indu "), party(unique("Party ")), home, 4, 2);
        ParseUser user = citizen("Jai");
        // The profile page reads AppHelper.currentProfile, and this neta is the constituency's
        // only candidate.
        AppHelper.currentProfile = Candidate.listByConstituency(user, home).get(0);
        Activity profile = Device.start(new Intent("com.talrirex.mygap.PROFILE"));

        profile.findViewById(R.id.like).performClick();
        ParseObject vote = voteOf(user, row, "like");
        row.fetch();
        // The like moved the counters from 4 likes and 2 dislikes to 5 and 2.
        assertEquals(Arrays.asList(5, 2), Arrays.asList(row.getInt("numLikes"), row.getInt("numDislikes")));
        assertFalse(profile.findViewById(R.id.like).isEnabled());
        try {
            // Calling vote directly with 221 after the like is refused with
            // IllegalArgumentException.
            AppHelper.currentProfile.vote(profile, user, 221);
            fail("a second like must be refused");
        } catch (IllegalArgumentException expected) {
        }

        profile.findViewById(R.id.dislike).performClick();
        // Switching to dislike reuses the same Follower row: likes go from 5 to 4 and dislikes
        // from 2 to 3.
        assertEquals(vote.getObjectId(), voteOf(user, row, "dislike").getObjectId());
        row.fetch();
        assertEquals(Arrays.asList(4, 3), Arrays.asList(row.getInt("numLikes"), row.getInt("numDislikes")));
        assertEquals(R.drawable.thumbsup_disabled, drawable(profile.findViewById(R.id.like)));

        // vote with 220 takes the vote back: the counters return to 4 and 2 and the Follower row
        // is gone.
        AppHelper.currentProfile.vote(profile, user, 220);
        row.fetch();
        assertEquals(Arrays.asList(4, 2), Arrays.asList(row.getInt("numLikes"), row.getInt("numDislikes")));
        assertEquals(0, new ParseQuery<ParseObject>("Follower").whereEqualTo("user", user).whereEqualTo("neta", row).count());
    }

    @Test
    public void netaSignUpSavesALeadAndRefusesEmptyAndRepeatedEntries() throws Exception {
        citizen("Kabir");
        constituency(unique("empty"), -62.4, 102.4);
        Activity host = netaList().getActivity();
        // The fresh constituency has no netas, so the list shows its empty state with the sign-up
        // button.
        assertTrue(Device.screen(host).contains("Currently there are no netas in your area.\nWhy don't you be the first changemaker?"));
        host.findViewById(R.id.neta_signup_button).performClick();
        Activity form = Device.next(host);

        String email = unique("lead") + "@example.com";
        ((EditText) form.findViewById(R.id.signup_name)).setText("Kabir Lal");
        ((EditText) form.findViewById(R.id.signup_email)).setText(email);
        // The phone field is still empty, so submitting only raises the alert.
        form.findViewById(R.id.Submit).performClick();
        assertTrue(Device.screen(form).contains("One or more fields are empty"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ((EditText) form.findViewById(R.id.signup_phoneno)).setText("9810000000");
        form.findViewById(R.id.Submit).performClick();
        Device.idle();
        assertTrue(Device.screen(form).contains("[toast] Your Details are being uploaded."));
        ((EditText) form.findViewById(R.id.signup_name)).setText("KABIR LAL");
        // The same details with the name in capitals are reported as a duplicate, and the check
        // below finds one stored lead carrying the first spelling.
        form.findViewById(R.id.Submit).performClick();
        Device.idle();
        assertTrue(Device.screen(form).contains("Duplicate:Your entry is alredy uploaded"));

        // One leadgen row per email, holding the first submission's name and phone.
        List<ParseObject> leads = new ParseQuery<ParseObject>("leadgen").whereEqualTo("email", email).find();
        assertEquals(1, leads.size());
        assertEquals("Kabir Lal", leads.get(0).getString("name"));
        assertEquals("9810000000", leads.get(0).getString("phoneNo"));
    }

    @Test
    public void electionsListTheConstituencysCandidatesAndOpenTheirProfile() throws Exception {
        String partyName = unique("Party ");
        String place = unique("narela");
        Constituency home = constituency(place, -62.5, 102.5);
        String name = unique("Lalit ");
        neta(name, party(partyName), home, 0, 0);
        citizen("Mira");

        // Started by class rather than by intent action.
        Activity elections = Device.start(new Intent(Device.app(), ElectionsActivity.class));

        List<String> texts = Device.screen(elections);
        // Name, age, party and place must each appear as an exact text, and the place must also
        // appear capitalized somewhere on the screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(name, "52", partyName, place)));
        assertTrue(texts.toString(), texts.toString().contains(AppHelper.capitalize(place)));
        ListView list = (ListView) elections.findViewById(R.id.listView1);
        // Clicking the first row starts the PROFILE action and leaves that candidate in
        // AppHelper.currentProfile.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("com.talrirex.mygap.PROFILE", shadowOf(elections).getNextStartedActivity().getAction());
        assertEquals(name, AppHelper.currentProfile.getUserName());
    }

    @Test
    public void electionsWithAnUnknownConstituencySayItAndClose() throws Exception {
        // A constituency named 'Unknown', which the elections screen reports as not fetched.
        constituency("Unknown", -62.6, 102.6);
        citizen("Nalini");

        Activity elections = Device.start(new Intent(Device.app(), ElectionsActivity.class));

        assertTrue(Device.screen(elections).contains("Not able to fetch your constituency\n"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        // Confirming the alert finishes the activity.
        assertTrue(elections.isFinishing());
    }
}
