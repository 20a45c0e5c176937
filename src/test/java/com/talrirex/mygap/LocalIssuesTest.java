/*
 * Exercises the dashboard's issues tab under Robolectric: the list and map fragments that the
 * switch swaps inside fragment_container, swipe refresh, search, the filter dialog and the map's
 * marker panel. Before each test a new citizen and a fresh ward are created, the device position
 * is fixed, and the tab's static filter lists are reset through reflection because they outlive a
 * test. The report helper, also used by IssuePageTest, creates issues whose ordering the
 * assertions rely on, newest first. The remaining helpers read the UI as a user would: card binds
 * one adapter position into a new holder, and map, markerTitles and icon reach into the map
 * fragment and its markers, icon through private fields.
 */
package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talrirex.mygap.issues.IssueMapFragment;
import com.talrirex.mygap.issues.NearbyIssuesFragment;
import com.talrirex.mygap.issues.LocalIssuesFragment;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Constituency;
import com.talrirex.mygap.model.Issue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The dashboard's issues tab: list, refresh, search, list/map switch, filters and the map's panel. */
public class LocalIssuesTest extends AppTest {
    ParseUser me;
    Constituency ward;

    @Before
    public void newCitizenWithDefaultFilters() throws Exception {
        // centred in the sea, away from the device and from rows other tests look up by location
        ward = constituency(unique("ward"), -55.0, -45.0);
        me = citizen("Asha Rao");
        // The device sits at the same point report() gives every issue, so the map places them
        // next to the 'Current Location' marker.
        AppHelper.latitude = 28.61;
        AppHelper.longitude = 77.20;
        // the tab keeps its filters in statics, which outlive one test
        setStatic("selectedCategories", "road", "water", "electricity", "law", "sanitation", "transportation");
        // With every category and status ticked, nothing is filtered out unless a test unticks it.
        setStatic("selectedStatuses", "open", "progress", "closed", "verified");
    }

    /** An issue as AddIssue saves it (Issue.save), with the given status; its title is unique. */
    static Issue report(ParseUser user, Constituency cons, String category, int status) throws ParseException {
        Issue issue = new Issue();
        issue.setTitle(unique(category));
        issue.setContent("the " + category + " needs work");
        issue.setCategory(category);
        // Every issue gets the same coordinates whatever its constituency; only the constituency
        // passed to save decides which list it joins.
        issue.setLocation(28.61, 77.20);
        issue.setStatusCode(status);
        issue.save(user, cons);
        return issue;
    }

    @Test
    public void listShowsEveryStatusOfTheConstituencyNewestFirst() throws Exception {
        Issue open = report(me, ward, "road", 0);
        Issue progress = report(me, ward, "water", 1);
        Issue closed = report(me, ward, "law", 2);
        Issue verified = report(me, ward, "electricity", 3);
        // An issue of another constituency, which the ward's list must leave out.
        report(me, constituency(unique("other"), -55.5, -45.5), "road", 0);
        // Points the tab at ward explicitly for this test.
        AppHelper.constituency = ward;

        Activity dash = dashboard();
        // Newest first: verified was reported last, so the order is verified, closed, progress,
        // open.
        assertEquals(titles(verified, closed, progress, open), titles(list(dash)));
        // Position 3, the last card, is the open issue; its label reads 'Open' in the colour
        // #fbb82d.
        TextView status = (TextView) card(list(dash), 3).findViewById(R.id.issuestatus);
        assertEquals("Open", status.getText().toString());
        assertEquals(Color.parseColor("#fbb82d"), status.getCurrentTextColor());
    }

    @Test
    public void emptyListThenSwipeLoadsANewIssue() throws Exception {
        Activity dash = dashboard();
        assertTrue(Device.screen(dash).contains("No issues to show.\nPull down to refresh."));

        Issue fresh = report(me, ward, "sanitation", 0);
        // The refresh listener is a private SwipeRefreshLayout field, so the field helper reads it
        // and calls it as a pull would.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) dash.findViewById(R.id.listview_issues_swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
        Device.idle();
        assertEquals(titles(fresh), titles(list(dash)));
        assertEquals(View.GONE, dash.findViewById(R.id.empty_state_listissues).getVisibility());

        // reported by three citizens (the feed's long press), it is gone after the next swipe
        for (int i = 0; i < 3; i++) fresh.report();
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
        Device.idle();
        // After three reports the refresh no longer returns the issue, which leaves the list with
        // no children.
        assertEquals(0, list(dash).getChildCount());
    }

    @Test
    public void searchFindsByTitleAndNumberElseSaysNoResults() throws Exception {
        Issue wanted = report(me, ward, "water", 1);
        Issue other = report(me, ward, "road", 0);
        // its title typed in capitals: the search ignores case
        String title = wanted.getTitle();
        ParseObject row = ParseQuery.getQuery("Issue").get(wanted.getObjectId());
        row.put("title", title.toUpperCase());
        row.save();
        Activity dash = dashboard();
        EditText input = (EditText) dash.findViewById(R.id.search_issues);
        View search = dash.findViewById(R.id.issueSearchButton);

        // substring(3) drops the first three characters, so the match is on part of the title
        // rather than a prefix, and the lowercase text meets the upper-cased stored title.
        input.setText(title.substring(3));
        search.performClick();
        Device.idle();
        // Only the wanted issue matches; titles() lowercases it, so it compares equal to the
        // original title.
        assertEquals(Collections.singletonList(title), titles(list(dash)));

        // Only membership is required when searching by issue number, not that it is the sole
        // result.
        input.setText(wanted.getIssueId());
        search.performClick();
        Device.idle();
        assertTrue(titles(list(dash)).contains(title));

        input.setText(unique("nothing"));
        search.performClick();
        Device.idle();
        // With no match a toast is shown and both search controls are enabled again.
        assertEquals("No results found", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isEnabled() && input.isEnabled());

        // a swipe shows the whole list again
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) dash.findViewById(R.id.listview_issues_swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
        Device.idle();
        // The full list is back, newest first: other, then wanted.
        assertEquals(Arrays.asList(other.getTitle(), title), titles(list(dash)));
    }

    @Test
    public void switchTogglesBetweenListAndMap() throws Exception {
        Issue issue = report(me, ward, "road", 0);
        Activity dash = dashboard();
        View toggle = dash.findViewById(R.id.switch_view);

        // The first click swaps the map fragment into the container.
        toggle.performClick();
        Device.idle();
        assertTrue(shown(dash) instanceof IssueMapFragment);
        // The map's first marker is the device position, followed by one marker per issue.
        assertEquals(Arrays.asList("Current Location", issue.getTitle()), markerTitles(map(dash)));

        toggle.performClick();
        Device.idle();
        assertTrue(shown(dash) instanceof NearbyIssuesFragment);
        assertEquals(titles(issue), titles(list(dash)));
        assertTrue(toggle.isEnabled());
    }

    @Test
    public void filterHidesTheUncheckedCategoriesAndStatuses() throws Exception {
        Issue openRoad = report(me, ward, "road", 0);
        Issue progressRoad = report(me, ward, "road", 1);
        Issue verifiedWater = report(me, ward, "water", 3);
        Issue closedLaw = report(me, ward, "law", 2);
        Activity dash = dashboard();
        // The filters are applied on the map view so that their effect can be read from the marker
        // titles.
        dash.findViewById(R.id.switch_view).performClick();
        Device.idle();

        dash.findViewById(R.id.filter_title).performClick();
        Dialog filters = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.CheckBox) filters.findViewById(R.id.opencheckbox)).isChecked());
        // Unticking water and open leaves road, law and electricity with the statuses progress,
        // closed and verified, which hides openRoad and verifiedWater.
        filters.findViewById(R.id.watercheckbox).performClick();
        filters.findViewById(R.id.opencheckbox).performClick();
        filters.findViewById(R.id.okbutton).performClick();
        Device.idle();
        assertFalse(filters.isShowing());
        // The remaining two, newest first: closedLaw, then progressRoad.
        assertEquals(Arrays.asList("Current Location", closedLaw.getTitle(), progressRoad.getTitle()),
                markerTitles(map(dash)));

        dash.findViewById(R.id.filter).performClick();
        // Cancel closes the dialog without changing the filters, which is why the next dialog
        // still shows open unticked.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelbutton).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        dash.findViewById(R.id.filter).performClick();
        filters = ShadowDialog.getLatestDialog();
        assertFalse(((android.widget.CheckBox) filters.findViewById(R.id.opencheckbox)).isChecked());
        // Re-ticking open and unticking law and closed leaves the road issues; verifiedWater stays
        // out because water is still unticked.
        filters.findViewById(R.id.opencheckbox).performClick();
        filters.findViewById(R.id.lawcheckbox).performClick();
        filters.findViewById(R.id.closedcheckbox).performClick();
        filters.findViewById(R.id.okbutton).performClick();
        Device.idle();
        // progressRoad was reported after openRoad, so its marker comes first.
        assertEquals(Arrays.asList("Current Location", progressRoad.getTitle(), openRoad.getTitle()),
                markerTitles(map(dash)));
        assertFalse(markerTitles(map(dash)).contains(verifiedWater.getTitle()));
    }

    @Test
    public void markerIconsFollowCategoryAndStatusAndATapFillsThePanel() throws Exception {
        Issue openRoad = report(me, ward, "road", 0);
        Issue progressWater = report(me, ward, "water", 1);
        // An attached picture makes the marker panel show its image view.
        progressWater.getParseObject().put("file", new ParseFile("picture.png", png()));
        progressWater.getParseObject().save();
        Activity dash = dashboard();
        dash.findViewById(R.id.switch_view).performClick();
        Device.idle();
        GoogleMap map = map(dash);
        Marker water = map.getMarkers().get(1);
        // Marker 0 is the device position and issues follow newest first, so marker 1 is the water
        // issue and marker 2 the open road; their icons differ by category and status.
        assertEquals(R.drawable.marker1, icon(map.getMarkers().get(2)));
        assertEquals(R.drawable.marker33, icon(water));

        // The map's click listener is called directly, standing in for a tap on the marker.
        map.getOnMarkerClickListener().onMarkerClick(water);
        Device.idle();
        View panel = shown(dash).getView();
        assertEquals(progressWater.getTitle(), text(panel, R.id.issuetitle));
        assertEquals("In Progress", text(panel, R.id.status));
        assertEquals("Water", text(panel, R.id.issuetype));
        assertEquals(progressWater.getIssueId(), text(panel, R.id.issueid));
        Calendar at = Calendar.getInstance();
        at.setTime(progressWater.getCreatedAt());
        // The time is checked as hours and minutes with AM for a creation hour below 12 and PM
        // otherwise; a 14:05 creation, for example, must end in 'PM'.
        assertTrue(text(panel, R.id.timestamp).matches("\\d{1,2}:\\d\\d " + (at.get(Calendar.HOUR_OF_DAY) < 12 ? "AM" : "PM")));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.image).getVisibility());

        // The panel's view button opens that issue's page as the next activity.
        panel.findViewById(R.id.view_issue_map_marker).performClick();
        Activity page = Device.next(dash);
        assertTrue(Device.screen(page).contains(AppHelper.capitalize(progressWater.getTitle())));
    }

    // ------------------------------------------------------------------ helpers

    static Activity dashboard() throws Exception {
        return Device.start(new Intent("com.talrirex.mygap.Dashboard.CommonActivity"));
    }

    /**
     * Whichever fragment currently fills fragment_container, either the list or the map.
     */
    static Fragment shown(Activity dash) {
        return ((android.support.v4.app.FragmentActivity) dash).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    static RecyclerView list(Activity dash) {
        // Valid only while the list fragment is shown; with the map shown, the lookup finds no
        // recycler.
        return (RecyclerView) shown(dash).getView().findViewById(R.id.issues_listview_recycler_view);
    }

    static GoogleMap map(Activity dash) {
        return ((SupportMapFragment) shown(dash).getChildFragmentManager().findFragmentById(R.id.mapNearby)).getMap();
    }

    /** The titles of the cards the list's adapter binds, in order (lower case, as stored). */
    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // A null adapter, before the first load, yields an empty list rather than failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            out.add(text(card(list, i), R.id.issuetitle).toLowerCase());
        }
        return out;
    }

    static View card(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A position is bound into a new holder instead of reading laid-out children, so cards
        // outside the visible area can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static List<String> titles(Issue... issues) {
        List<String> out = new ArrayList<>();
        for (Issue issue : issues) {
            out.add(issue.getTitle());
        }
        return out;
    }

    static List<String> markerTitles(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            out.add(marker.getTitle());
        }
        return out;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A 4x4 bitmap compressed as PNG provides real image bytes for the ParseFile.
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static int icon(Marker marker) throws Exception {
        // Reads the marker's private icon descriptor, then that descriptor's resourceId; passing
        // null makes field use the descriptor's runtime class.
        return (Integer) field(field(marker, Marker.class, "icon"), null, "resourceId");
    }

    static Object field(Object owner, Class<?> cls, String name) throws Exception {
        Field f = (cls != null ? cls : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void setStatic(String name, String... values) throws Exception {
        Field f = LocalIssuesFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        // Each call installs a new mutable list, so the fragment can tick and untick entries
        // without touching the previous test's list.
        f.set(null, new ArrayList<>(Arrays.asList(values)));
    }
}
