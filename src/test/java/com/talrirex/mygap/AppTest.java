package com.talrirex.mygap;

import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseReset;
import com.parse.ParseUser;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Constituency;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/**
 * Base of the app's tests: a phone-like device, the local Parse server (stubs/parse-server, started by .ci/run), and
 * Parse reset after each test since Robolectric makes a new Application for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void setUpDevice() throws Exception {
        Device.phone();
    }

    @After
    public void resetParse() {
        ParseReset.reset();
        // a shortcut launch (ShortcutActivity) leaves this set for the rest of the process
        AppHelper.isUpdating = false;
    }

    /** A name no other test or run has used. */
    public static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Signs up a citizen as LoginFragment does (username and email the account, password "password") and logs in. */
    public static ParseUser citizen(String name) throws ParseException {
        ParseUser user = new ParseUser();
        String email = unique(name.toLowerCase().replace(' ', '.')) + "@example.com";
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("password");
        user.put("type", "citizen");
        user.put("name", name);
        user.signUp();
        AppHelper.user = user;
        return user;
    }

    /** A constituency row centred at the given point, as AppHelper.constituency. */
    public static Constituency constituency(String name, double lat, double lng) throws ParseException {
        ParseObject row = new ParseObject("Constituency");
        row.put("name", name);
        row.put("areaType", "ac");
        row.put("center", new ParseGeoPoint(lat, lng));
        row.save();
        Constituency constituency = new Constituency();
        constituency.setName(name);
        constituency.setId(row.getObjectId());
        constituency.setAreaType("ac");
        AppHelper.constituency = constituency;
        return constituency;
    }
}
