/*
 * Wraps the shared Mixpanel client for one user. The constructor identifies the user, registers
 * constituency super properties that are attached to later events, and sets people profile fields.
 * track and flush forward to that client and log instead of throwing when it fails. Candidate.vote
 * and Post.setUpvoted each build one tracker per action, track before and after the change, then
 * flush.
 */
package com.talrirex.mygap.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.provider.Settings;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelTracker {
	MixpanelAPI tracker;
	/**
	 * user must be non-null. Its email goes to both tracker.identify and
	 * tracker.getPeople().identify before any properties are registered.
	 */
	public MixpanelTracker(Context c, ParseUser user, Constituency constituency) {
		tracker = MixpanelAPI.getInstance(c.getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
		tracker.identify(user.getEmail());
		tracker.getPeople().identify(user.getEmail());
		registerSuperProperties(c, user, constituency);
		registerUserProperties(c, user);
	}
	
	/**
	 * user may be null here. The identity then falls back to the first Google account name, and to
	 * the device's ANDROID_ID when there is none. Any exception is logged rather than thrown, and
	 * no super properties are registered.
	 */
	@Deprecated
	public MixpanelTracker(Context c, ParseUser user) {
		tracker =  MixpanelAPI.getInstance(c.getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
		try {
		if (user != null) {
			tracker.identify(user.getEmail());
			tracker.getPeople().identify(user.getEmail());
			registerUserProperties(c, user);
			Logger.log("MyMixpanel", user.getEmail());
		} else {
			Account[] googleAccounts = AccountManager.get(c).getAccountsByType("com.google");
			// An empty or blank account name counts as no account.
			String googleId = googleAccounts.length > 0 ? "" + googleAccounts[0].name : "";
			if (!googleId.trim().equals("")) {
				tracker.identify(googleId);			
				tracker.getPeople().identify(googleId);			
			}
			else {
				String androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
				tracker.identify(androidId);			
				tracker.getPeople().identify(androidId);			
			}
			Logger.log("MyMixpanel", "googleId: " + googleId);
		}
		}
		catch (Exception e) {
			Logger.log("MyMixpanel", e.getMessage(), e);
		}
	}
	
	/**
	 * Username and object id are always set; type and email only when they are non-null.
	 */
	private void registerUserProperties(Context c, ParseUser user) {
		JSONObject properties = new JSONObject();
		
		tracker.getPeople().set("$username", user.getUsername());
		tracker.getPeople().set("id", user.getObjectId());
		if (user.getString("type") != null)
			tracker.getPeople().set("type", user.getString("type"));
		if (user.getEmail() != null)
			tracker.getPeople().set("$email", user.getEmail());
		
		tracker.getPeople().set(properties);
	}

	/**
	 * With a null constituency an empty object is registered, so no constituency properties are
	 * added.
	 */
	private void registerSuperProperties(Context c, ParseUser user, Constituency constituency) {
		try {
			JSONObject properties = new JSONObject();
			
			if (constituency != null) {
				properties.put("constituencyId", constituency.getObjectId());
				properties.put("constituency", constituency.getName());
			}
			
			tracker.registerSuperProperties(properties);
			Logger.log("MyMixpanel", "register super properties done");

		} catch (JSONException e) {
			Logger.log("MyMixpanel", "Could not encode as JSON", c, e);
		}
	}

	
	/**
	 * If tracking with properties throws, the event is sent once more by name alone, and a second
	 * failure is ignored.
	 */
	public void track(String event, JSONObject properties) {
		try {
			tracker.track(event, properties);
			Logger.log("MyMixpanel", "event: " + event + " , track with properties done");
		}
		catch (Exception e) {
			try {
				tracker.track(event);
			}
			catch (Exception e1) {
				
			}
			Logger.log("MyMixpanel", "event: " + event + " , track without properties done with exception", e);
		}
	}

	public void track(String event) {
		try {
			tracker.track(event, null);
		}
		catch (Exception e) {			
		}
		Logger.log("MyMixpanel", "event: " + event + " , track with just event name done");
	}
	
	/**
	 * Sends queued events now instead of on the library's own schedule; failures are ignored.
	 */
	public void flush() {
		try {
	        tracker.flush();
		}
		catch (Exception e) {
			
		}
        Logger.log("MyMixpanel", "flushed");
	}
}
