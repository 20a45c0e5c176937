/*
 * Loads Parse "Neta" rows as Candidate objects along with the given user's like or dislike, and
 * lets the user change that vote. search and listByConstituency each get a comma-separated id list
 * from a cloud function. They load those Neta rows with party and pUser included, then query the
 * user's Follower rows for the same netas to set followerObject and voteState. vote then creates,
 * edits or deletes that Follower row and moves the neta's like and dislike counters. The getters
 * read fields of the held neta object; the photo, party and constituency ones may fetch it from
 * the server first.
 */
package com.talrirex.mygap.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Candidate {
	private static String defaultName = "MA Neta";
	
	/**
	 * Neta column that both listings sort by, highest value first.
	 */
	private static String featuredColumn = "metaData";
	/**
	 * Unsaved placeholder until a listing method or Post.getNeta replaces it with a loaded Neta
	 * row.
	 */
	protected ParseObject neta = new ParseObject("Neta");
	protected boolean followed = false;
	// 220: no vote, 221: like, 222: dislike
	protected int voteState=220;
	/**
	 * The user's Follower row for this neta, or null when none is loaded. vote writes to or
	 * deletes this row whenever voteState is 221 or 222, so it has to be set in those states.
	 */
	private ParseObject followerObject = null;

	/**
	 * A null state, areatype or constituency is left out of the cloud call's parameters, so the
	 * server gets only the filters given; str is always sent.
	 */
	public static List<Candidate> search(ParseUser user, String search, Constituency constituency, String state, String areatype) throws ParseException {
		List<Candidate> netas = new ArrayList<Candidate>();		
		Map<String, Object> params = new HashMap<String, Object>();
		if (state != null)
			params.put("state", state);
		if (areatype != null)
			params.put("areaType", areatype);		
		if (constituency != null)
			params.put("constituencyId", constituency.getObjectId());				
		params.put("str", search);
		
		// The cloud result is cast to String and split on commas; an empty result yields a list
		// holding one empty id.
		List<String> netaIds = Arrays.asList(((String)ParseCloud.callFunction("searchNetasByString", params)).split(","));

		ParseQuery<ParseObject> neta_query = new ParseQuery<ParseObject>("Neta");
		neta_query.whereContainedIn("objectId", netaIds);
		neta_query.include("party");
		neta_query.include("pUser");
		neta_query.orderByDescending(featuredColumn);
		List<ParseObject> queryResult = neta_query.find();
		
		// Returning here skips the Follower query when there are no netas to match against.
		if (queryResult.size() == 0) {
			return netas;
		}
		ParseQuery<ParseObject> follower_query = new ParseQuery<ParseObject>("Follower");
		follower_query.whereEqualTo("user", user);
		follower_query.whereContainedIn("neta", queryResult);
		follower_query.include("neta");		

		List<ParseObject> followerList = follower_query.find();
		// Each neta is paired with the user's Follower row by comparing object ids. If several
		// rows match, the last one in followerList wins, and any type other than "like" counts as
		// dislike (222).
		for (ParseObject po: queryResult) {
			Candidate candidate = new Candidate();
			candidate.neta = po;
			for (ParseObject follower: followerList) {
				if (follower.getParseObject("neta").getObjectId().equals(candidate.neta.getObjectId())) {
					candidate.followerObject = follower;
					if (follower.getString("type").equals("like"))
						candidate.voteState = 221;
					else
						candidate.voteState = 222;
				}			
			}
			netas.add(candidate);
		}
		Logger.log("asd", String.valueOf(netas.size()));
		return netas;
	}
	
	/**
	 * Same flow as search, except the ids come from getNetaIds for one constituency and no other
	 * filters apply.
	 */
	public static List<Candidate> listByConstituency(ParseUser user, Constituency constituency) throws ParseException {
		
		List<Candidate> netas = new ArrayList<Candidate>();		
		Map<String, String> params = new HashMap<String, String>();
		params.put("constituencyId", constituency.getObjectId());
		
		List<String> netaIds = Arrays.asList(((String)ParseCloud.callFunction("getNetaIds", params)).split(","));

		ParseQuery<ParseObject> neta_query = new ParseQuery<ParseObject>("Neta");
		// Fallback for an empty cloud result: "".split(",") gives a one-element list holding "",
		// so the query instead matches netas whose constituency pointer has this constituency's
		// id.
		if(netaIds.size() == 0 || netaIds.get(0).isEmpty()) {
			ParseQuery<ParseObject> constituency_query = new ParseQuery<ParseObject>("Constituency");			
			constituency_query.whereEqualTo("objectId", constituency.id);
			neta_query.whereMatchesQuery("constituency", constituency_query);
		} else {
			neta_query.whereContainedIn("objectId", netaIds);
		}
		neta_query.include("party");
		neta_query.include("pUser");
		neta_query.orderByDescending(featuredColumn);
		List<ParseObject> queryResult = neta_query.find();
		if (queryResult.size() == 0) {
			return netas;
		}
		ParseQuery<ParseObject> follower_query = new ParseQuery<ParseObject>("Follower");
		follower_query.whereEqualTo("user", user);
		follower_query.whereContainedIn("neta", queryResult);
		follower_query.include("neta");		

		List<ParseObject> followerList = follower_query.find();
		for (ParseObject po: queryResult) {
			Candidate candidate = new Candidate();
			candidate.neta = po;
			for (ParseObject follower: followerList) {
				if (follower.getParseObject("neta").getObjectId().equals(candidate.neta.getObjectId())) {
					candidate.followerObject = follower;
					if (follower.getString("type").equals("like"))
						candidate.voteState = 221;
					else
						candidate.voteState = 222;
				}			
			}
			netas.add(candidate);
		}
		Logger.log("asd", String.valueOf(netas.size()));
		return netas;
	}

	/**
	 * state must differ from voteState and be 220, 221 or 222. Example: going from 221 to 222 sets
	 * type "dislike" on the same Follower row and saves it, then takes one from numLikes and adds
	 * one to numDislikes. Going from 221 to 220 deletes the row and only takes one from numLikes.
	 */
	public void vote(Context context, ParseUser user, int state) throws ParseException {		
		if (voteState == state) {
			throw new IllegalArgumentException("same type");
		}

		if ((state != 221) && (state != 222) && (state != 220))
			throw new IllegalArgumentException("argument not in range: use final static values of this class");
		
		
		MixpanelTracker tracker = new MixpanelTracker(context, user, AppHelper.constituency);
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("entity_type", "neta");
			obj.put("objectId", neta.getObjectId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tracker.track("vote init", obj);		

		List<ParseObject> objects = new ArrayList<ParseObject>();

		// With no vote yet there is no Follower row, so a new one is built; state can't be 220
		// here, so the "n" marker is always replaced by "c" below before saving.
		if (voteState == 220) {			
			
			followerObject = new ParseObject("Follower");
			followerObject.put("user", user);
			followerObject.put("neta", neta);
			followerObject.put("metaData", "n");					
			
		}
		
		// Reaching this branch means voteState was 221 or 222, since equal states are rejected
		// above.
		if (state == 220) {			
			followerObject.delete();
			followerObject = null;
		} else if (state == 221) {
			followerObject.put("type", "like");
			followerObject.put("metaData", "c");
			objects.add(followerObject);
		} else if (state == 222) {
			followerObject.put("type", "dislike");
			followerObject.put("metaData", "c");
			objects.add(followerObject);
		}
			
		if (objects.size() > 0)
			ParseObject.saveAll(objects);
		
		// The counters and voteState change only after the delete or save succeeds, so a failed
		// one leaves all of them as they were.
		if (voteState == 221) {
			AppHelper.changeNumber("Neta", neta.getObjectId(), "numLikes", -1);
		} else if (voteState == 222) {
			AppHelper.changeNumber("Neta", neta.getObjectId(), "numDislikes", -1);
		}
		if (state == 221) {
			AppHelper.changeNumber("Neta", neta.getObjectId(), "numLikes", 1);
		} else if (state == 222) {
			AppHelper.changeNumber("Neta", neta.getObjectId(), "numDislikes", 1);
		}
		// Set last so the counter steps above can still read the previous vote.
		voteState = state;
		tracker.track("voted", obj);				
		tracker.flush();
	}
	
	public int getVoteState() {
		return voteState;
	}
	/**
	 * Returns "" when fetching the party throws a ParseException.
	 */
	public String getPartyName() {
		Party party = new Party();
		party.parseObject = neta.getParseObject("party");
		return party.fetchName();
	}
	public String getConstituencyName() {
		Constituency constituency = new Constituency();
		constituency.parseObject = neta.getParseObject("constituency");
		return constituency.fetchName();		
	}
	
	/**
	 * Performs no fetch, so it relies on pUser having been included by the query or fetched
	 * earlier.
	 */
	public String getUserName() {
		return neta.getParseObject("pUser").getString("name");
	}
	
	/**
	 * Fetches the neta only if its data isn't loaded, and returns null when that fetch throws.
	 */
	public Bitmap getPhoto() {
		Bitmap bmp = null;
		try {
			bmp = AppHelper.loadBitmap(neta.fetchIfNeeded().getParseObject("pUser").getParseFile("pic"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return bmp;
	}
	
	/**
	 * False when the fetch throws, or when pUser is missing, which shows up here as a
	 * NullPointerException.
	 */
	public boolean hasPhoto() {
		boolean has = false;
		try {
			has = (neta.fetchIfNeeded().getParseObject("pUser").getParseFile("pic") != null);
		}
		catch (ParseException | NullPointerException e) {
			
		}
		return has;
	}

	/**
	 * Returns "" when the fetch throws a ParseException.
	 */
	public String getPhotoUrl() {
		String url = "";
		try {
			url = neta.fetchIfNeeded().getParseObject("pUser").getParseFile("pic").getUrl();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return url;
	}

	public int getAge() {
		return neta.getInt("age");
	}
	
	public String getProfession() {
		return neta.getString("profession");
	}

	public int getNumLikes() {
		return neta.getInt("numLikes");
	}
	
	public int getNumDislikes() {
		return neta.getInt("numDislikes");		
	}

	public int getNumClaimed() {
		return neta.getInt("numIsClaimed");
	}

	public String getBio() {
		return neta.getString("bio");
	}
	
	public String toString() {
		return getUserName();
	}		
}
