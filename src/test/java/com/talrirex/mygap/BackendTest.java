/*
 * Runs the app's model calls and checks values the server stores or computes, not only what the
 * client sets. Each test signs up a fresh citizen and saves its own Constituency rows under unique
 * names, so rows from other tests or runs cannot match. Results are then read back with plain
 * ParseQuery calls, so the assertions see what the server holds.
 */
package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Candidate;
import com.talrirex.mygap.model.Constituency;
import com.talrirex.mygap.model.Issue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The app's model calls that reach the local Parse server's cloud functions and server-set fields. */
public class BackendTest extends AppTest {
    @Test
    public void constituencyLookupFindsTheNearestCentreAndItsNeighbours() throws Exception {
        citizen("Asha");
        // a spot in the sea that no other test or run uses
        double lat = -60 + 20 * Math.random(), lng = -170 + 40 * Math.random();
        Constituency near = constituency(unique("near"), lat, lng);
        // The two centres are 0.002 degrees of latitude apart, so the midpoint is 0.001 south of
        // lat: lat + 0.0001 is nearer to near, and lat - 0.0019 is only 0.0001 from next.
        Constituency next = constituency(unique("next"), lat - 0.002, lng);

        Constituency found = Constituency.fromLocation(lat + 0.0001, lng);

        assertEquals(near.getName(), found.getName());
        assertEquals(near.getObjectId(), found.getObjectId());
        assertEquals(next.getName(), Constituency.fromLocation(lat - 0.0019, lng).getName());
    }

    @Test
    public void netaListAndLikeCountComeFromTheServer() throws Exception {
        ParseUser user = citizen("Ravi");
        Constituency home = constituency(unique("home"), -41.0, -31.0);
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            ParseObject neta = new ParseObject("Neta");
            neta.put("constituency", ParseObject.createWithoutData("Constituency", home.getObjectId()));
            neta.put("numLikes", 0);
            neta.save();
            ids.add(neta.getObjectId());
        }

        List<Candidate> netas = Candidate.listByConstituency(user, home);
        assertEquals(2, netas.size());

        // Two increments of 1 from the saved 0 must give 2, read back by a fresh query rather than
        // from a local object.
        AppHelper.changeNumber("Neta", ids.get(0), "numLikes", 1);
        AppHelper.changeNumber("Neta", ids.get(0), "numLikes", 1);
        assertEquals(2, new ParseQuery<ParseObject>("Neta").get(ids.get(0)).getInt("numLikes"));
    }

    @Test
    public void savedIssueGetsItsNumberAndWriter() throws Exception {
        ParseUser user = citizen("Meera");
        Constituency home = constituency(unique("ward"), -42.0, -32.0);
        Issue issue = new Issue();
        issue.setTitle("Broken street light");
        issue.setContent("Dark at night");
        issue.setCategory("electricity");
        issue.save(user, home);

        // include("pUser") brings the pointed-to user back fetched, so getUsername can be read
        // from it below.
        ParseObject saved = new ParseQuery<ParseObject>("Issue").include("pUser").get(issue.getParseObject().getObjectId());
        // issueId is never set on the Issue above, so a positive value shows it was filled in on
        // save; issueIdStr must hold the same number as decimal text.
        assertTrue(saved.getInt("issueId") > 0);
        assertEquals(String.valueOf(saved.getInt("issueId")), saved.getString("issueIdStr"));
        assertNotNull(saved.getParseUser("pUser"));
        assertEquals(user.getUsername(), saved.getParseUser("pUser").getUsername());
    }
}
