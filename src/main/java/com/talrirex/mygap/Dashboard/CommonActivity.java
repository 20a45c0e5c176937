/*
 * Hosts the main screen after login. onCreate builds a four-page swipe pager whose tab strip takes
 * its titles from TAB_TITLES. It wires three bar buttons to this activity's onClick and fills the
 * side drawer, whose taps reach onItemClick. Both handlers only start other activities, and the
 * drawer also closes itself after a tap. A static Tracker, replaced on every onCreate, lets other
 * code log elapsed startup times until it is finished.
 */
package com.talrirex.mygap.Dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrirex.mygap.Discussion.AskQuestion;
import com.talrirex.mygap.Netas.NetaListFragment;
import com.talrirex.mygap.Profile.ProfileFragment;
import com.talrirex.mygap.R;
import com.talrirex.mygap.Startup.ChangeConstituency;
import com.talrirex.mygap.Utils.SlidingTabLayout;
import com.talrirex.mygap.feed.TimelineFragment;
import com.talrirex.mygap.issues.LocalIssuesFragment;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Logger;

/**
 * The main screen after login: the timeline, local issues, netas and profile as tabs, a bar to report an issue,
 * ask a question or change the constituency, and the drawer of the other screens. The drawer's "Local Issues"
 * opens it on that tab.
 */
public class CommonActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The array length sets both the page count and the off-screen limit, so adding a title adds a
     * page. getItem would then need a branch for it, because every position above 2 falls through
     * to ProfileFragment.
     */
    static final String[] TAB_TITLES = {"Timeline", "Local Issues", "Know your MLA", "Profile"};
    /**
     * Times the start of the dashboard until its timeline is shown.
     */
    public static Tracker tracker = new Tracker();
    /**
     * Kept as fields because onItemClick needs both of them to close the drawer after a tap.
     */
    DrawerLayout drawerLayout;
    ListView drawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new Tracker is made on each creation, so marks measure time from this launch and not
        // from class loading or an earlier instance. Marks made by an older reference after this
        // line go to the old, possibly finished, tracker.
        tracker = new Tracker();
        setContentView(R.layout.dashboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        // AppHelper.constituency must be set before this activity starts, or getName throws
        // NullPointerException here.
        toolbar.setTitle(AppHelper.capitalizeWords(AppHelper.constituency.getName()));
        setSupportActionBar(toolbar);
        ViewPager pager = (ViewPager) findViewById(R.id.dashboard_pager);
        // Four titles give a limit of three, so every page stays alive once created and switching
        // tabs does not recreate its fragment.
        pager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 2 map to the first three titles; any other position, including 3,
                // gets the profile page.
                if (position == 0) return new TimelineFragment();
                if (position == 1) return new LocalIssuesFragment();
                if (position == 2) return new NetaListFragment();
                return new ProfileFragment();
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        // Only an intent carrying this exact action opens on index 1, the Local Issues tab; any
        // other launch starts on the timeline.
        if ("com.talrirex.mygap.NearbyIssues".equals(getIntent().getAction())) {
            pager.setCurrentItem(1);
        }
        ((SlidingTabLayout) findViewById(R.id.dashboard_tabs)).setViewPager(pager);
        findViewById(R.id.report_issue).setOnClickListener(this);
        findViewById(R.id.ask_question).setOnClickListener(this);
        findViewById(R.id.change_constituency).setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1,
                AppHelper.getTabTitles()));
        drawerList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in onCreate call this method, so anything that is not
        // report_issue or ask_question is treated as change_constituency.
        if (v.getId() == R.id.report_issue) {
            startActivity(new Intent("com.talrirex.mygap.CommonActivity"));
        } else if (v.getId() == R.id.ask_question) {
            startActivity(new Intent(this, AskQuestion.class));
        } else {
            // The extra "activity" is passed as the string "true", not as a boolean.
            startActivity(new Intent(this, ChangeConstituency.class).putExtra("activity", "true"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same position indexes both the drawer labels from getTabTitles and the intent from
        // getActivityIntent.
        startActivity(AppHelper.getActivityIntent(position));
        drawerLayout.closeDrawer(drawerList);
    }

    /**
     * Logs the time from its creation to each mark, until it is finished.
     */
    public static class Tracker {
        /**
         * Captured when the Tracker is constructed. elapsedRealtime keeps counting through sleep
         * and ignores wall-clock changes, so the differences stay monotonic.
         */
        private final long start = SystemClock.elapsedRealtime();
        private boolean finished;

        /**
         * A mark labelled "timeline" made 850 ms after construction logs "timeline after 850 ms"
         * under the tag "startup". After finish it logs nothing.
         */
        public void mark(String label) {
            if (!finished) {
                Logger.log("startup", label + " after " + (SystemClock.elapsedRealtime() - start) + " ms");
            }
        }

        /**
         * Logs a final "finished" line before setting the flag. A second call to finish therefore
         * logs nothing, and so do all later marks.
         */
        public void finish() {
            mark("finished");
            finished = true;
        }
    }
}
