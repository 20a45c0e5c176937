/*
 * Drives the dashboard through Device: each test starts activities from intents, clicks views,
 * follows the activity a click started with Device.next, and reads visible texts. Startup is
 * followed from the launcher through the intent the splash starts. The other tests first sign up a
 * citizen and save a constituency, because the dashboard shows that constituency's name. The
 * helpers open, fragment and texts find the started screen, a tab's fragment and a view tree's
 * texts.
 */
package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talrirex.mygap.Netas.NetaListFragment;
import com.talrirex.mygap.Profile.ProfileFragment;
import com.talrirex.mygap.feed.TimelineFragment;
import com.talrirex.mygap.issues.LocalIssuesFragment;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Constituency;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dashboard: where startup lands, its four tabs, and the screens reached from it. */
public class DashboardTest extends AppTest {
    /**
     * Compared with the class names of started activities, and also used as an implicit intent
     * action that Device resolves through the manifest.
     */
    static final String DASHBOARD = "com.talrirex.mygap.Dashboard.CommonActivity";

    @Test
    public void startupLandsOnTheDashboard() throws Exception {
        // Writes onboard=false to the OnBoard preferences before launch, so startup takes the path
        // that ends at the dashboard.
        Device.app().getSharedPreferences("OnBoard", 0).edit().putBoolean("onboard", false).commit();
        Activity splash = Device.launch();
        Intent started = null;
        // Polls up to 20 idles, each about one second of 25 ms sleeps, and stops at the first
        // intent the splash starts.
        for (int i = 0; started == null && i < 20; i++) {
            Device.idle();
            started = shadowOf(splash).getNextStartedActivity();
        }
        Activity dashboard = Device.start(started);

        assertEquals(DASHBOARD, dashboard.getClass().getName());
        // Device.phone registers ACCOUNT as a Google account, so the logged-in user is expected to
        // be that account.
        assertEquals(Device.ACCOUNT, AppHelper.user.getUsername());
        List<String> screen = Device.screen(dashboard);
        assertTrue(screen.toString(), screen.contains(AppHelper.capitalizeWords(AppHelper.constituency.getName())));
        assertTrue(screen.containsAll(Arrays.asList("Timeline", "Local Issues", "Know your MLA", "Profile")));
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        citizen("Tab User");
        constituency(unique("tabs"), -43.0, -33.0);
        Activity dashboard = Device.start(new Intent(DASHBOARD));
        // clicked from the last tab back to the first, so that each click switches the page
        ViewGroup tabs = (ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.dashboard_tabs)).getChildAt(0);
        Class<?>[] fragments = {TimelineFragment.class, LocalIssuesFragment.class, NetaListFragment.class, ProfileFragment.class};
        // null for the netas tab, which is checked through its loading layout after the loop.
        String[] shown = {"Your Timeline is empty.Like a neta to get new updates", "No issues to show.\nPull down to refresh.",
                null, "Tab User"};

        for (int i = 3; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            Device.idle();
            assertEquals(i, ((ViewPager) dashboard.findViewById(R.id.dashboard_pager)).getCurrentItem());
            Fragment tab = fragment(dashboard, fragments[i]);
            assertTrue(tab.getUserVisibleHint());
            if (shown[i] != null) {
                assertTrue(texts(tab.getView(), new ArrayList<String>()).toString(),
                        texts(tab.getView(), new ArrayList<String>()).contains(shown[i]));
            }
        }
        // the netas tab: its list loaded (none in this constituency)
        assertEquals(View.GONE, dashboard.findViewById(R.id.netalist_loading_layout).getVisibility());
    }

    @Test
    public void reachesEachScreen() throws Exception {
        citizen("Bar User");
        constituency(unique("bar"), -43.0, -33.0);
        Activity dashboard = Device.start(new Intent(DASHBOARD));

        assertEquals("com.talrirex.mygap.AddIssue.CommonActivity", open(dashboard, R.id.report_issue).getClass().getName());
        assertEquals("com.talrirex.mygap.Discussion.AskQuestion", open(dashboard, R.id.ask_question).getClass().getName());
        Activity change = open(dashboard, R.id.change_constituency);
        assertEquals("true", change.getIntent().getStringExtra("activity"));

        // Drawer rows by position: rows 0 and 1 reopen the dashboard on pager pages 0 and 1, and
        // the other rows open their own screens.
        String[] drawer = {DASHBOARD, DASHBOARD, "com.talrirex.mygap.ComingSoon",
                "com.talrirex.mygap.Elections.ElectionsActivity", "com.talrirex.mygap.Aboutus"};
        ListView list = (ListView) dashboard.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.length; i++) {
            // A null view with id equal to the position fires the list's item listener, as a tap
            // on row i would.
            list.performItemClick(null, i, i);
            Activity screen = Device.next(dashboard);
            assertEquals(drawer[i], screen.getClass().getName());
            if (i < 2) {
                assertEquals(i, ((ViewPager) screen.findViewById(R.id.dashboard_pager)).getCurrentItem());
            }
        }
    }

    @Test
    public void changedConstituencyReopensTheDashboard() throws Exception {
        ParseUser user = citizen("Moving User");
        double lat = -50 - 10 * Math.random(), lng = -40 - 10 * Math.random(); // a spot no earlier run used
        // other lies 0.01 north of old; old is saved last, so AppHelper.constituency and the
        // dashboard start in old.
        Constituency other = constituency(unique("new"), lat + 0.01, lng);
        constituency(unique("old"), lat, lng);
        Activity dashboard = Device.start(new Intent(DASHBOARD));

        Activity change = open(dashboard, R.id.change_constituency);
        ListView list = (ListView) change.findViewById(R.id.lv);
        int row = 0;
        // Finds other's row by its text, without assuming the order of the change screen's list.
        while (!list.getItemAtPosition(row).toString().equals(other.getName())) {
            row++;
        }
        list.performItemClick(list.getChildAt(row), row, row);
        change.findViewById(R.id.done).performClick();
        Activity back = Device.next(change);
        // Gives work that the returned dashboard starts after setup time to finish before its
        // texts are read.
        Device.idle();

        assertEquals(DASHBOARD, back.getClass().getName());
        assertTrue(Device.screen(back).contains(AppHelper.capitalizeWords(other.getName())));
        // A fresh query on _User reads the stored pointer rather than the local user object.
        assertEquals(other.getObjectId(),
                ParseQuery.getQuery("_User").include("constituency").get(user.getObjectId()).getParseObject("constituency").getObjectId());
    }

    /** Clicks the view and follows the screen it starts. */
    static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        Activity screen = Device.next(from);
        // Fails here when the click started nothing, rather than with a null pointer later on.
        assertNotNull(screen);
        return screen;
    }

    /**
     * Returns the first fragment in the support fragment manager that is an instance of cls, and
     * fails the test if there is none.
     */
    static Fragment fragment(Activity activity, Class<?> cls) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + cls);
    }

    /**
     * Adds the texts of visible TextViews depth-first; unlike Device's helper it keeps empty texts
     * and descends into hidden groups, so a visible child of a hidden parent is still listed.
     */
    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
