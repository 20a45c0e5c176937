/*
 * Represents a Parse "Post" row with its neta and the neta's user included, plus whether the
 * current user upvoted it. That flag comes from the local like records of InteractionDbHelper, not
 * from a server lookup. listByIds, fetch and listPinned all build posts the same way, and
 * pinLocally stores a post under the "push" pin that listPinned reads back. setUpvoted keeps the
 * user's postsUpvoted relation, the numUpvotes counter and the local record in step. Comments live
 * in an in-memory list that loadComments replaces and addComment appends to.
 */
package com.talrirex.mygap.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Post extends IssueBase implements Serializable {

	/**
	 * The factory methods don't fill this; it stays empty until loadComments or addComment.
	 */
	public List<PostComment> comments = new ArrayList<PostComment>();
	boolean upvoted = false;

	/**
	 * An empty id list returns an empty list without any query or local read.
	 */
	public static List<Post> listByIds(List<String> postIds, InteractionDbHelper iDb) throws ParseException {
		List<Post> posts;
		if (postIds.size() == 0)
			posts =  new ArrayList<Post>();
		else {
			List<String> interestedPostList = iDb.getLikes("post");
			ParseQuery<ParseObject> findPostQuery = new ParseQuery<ParseObject>("Post");
			findPostQuery.include("neta");
			findPostQuery.include("neta.pUser");			
			findPostQuery.whereContainedIn("objectId", postIds);
			List<ParseObject> queryResult = findPostQuery.find();
			posts =  new ArrayList<Post>();
			for (ParseObject po: queryResult) {
				Post p = new Post();
				p.parseObject = po;				
				if (interestedPostList.contains(po.getObjectId()))
					p.upvoted = true;
				posts.add(p);
			}
		}
		return posts;
	}
			
	/**
	 * Throws IndexOutOfBoundsException if no post has postId, since get(0) runs on the result
	 * without a check.
	 */
	public static Post fetch(Context c, ParseUser user, String postId) throws ParseException {
		List<String> interestedPostList = new InteractionDbHelper(c).getLikes("post");
		ParseQuery<ParseObject> findPostQuery = new ParseQuery<ParseObject>("Post");
		findPostQuery.whereEqualTo("objectId", postId);
		findPostQuery.include("neta");
		findPostQuery.include("neta.pUser");			
		List<ParseObject> queryResult = findPostQuery.find();
		Post p = new Post();
		p.parseObject = queryResult.get(0);				
		if (interestedPostList.contains(p.parseObject.getObjectId()))
			p.upvoted = true;
		return p;
	}
	
	/**
	 * Wraps the included neta in a new Candidate on each call, marked followed with voteState 221
	 * without reading any Follower row.
	 */
	public Candidate getNeta() {
		Candidate c = new Candidate();
		c.neta = parseObject.getParseObject("neta");
		c.followed = true;
		c.voteState = 221;
		return c;
	}
	
	public Date getCreatedDate() {
		return parseObject.getCreatedAt();
	}
	
	public long getCreatedMillis() {
		return getCreatedDate().getTime();
	}
	
	public String getContent() {
		return parseObject.getString("content");
	}

	public int getNumComments() {
		return parseObject.getInt("numComments");
	}
	
	public int getNumUpvotes() {
		return parseObject.getInt("numUpvotes");
	}
	
	/**
	 * Order is user relation, user.save(), counter, then local like record. "upvoted" changes only
	 * after all of them succeed.
	 */
	public void setUpvoted(Context c, ParseUser user, boolean upvote) throws ParseException {

		// Rejects a call that would not change the state, so the counter never moves twice for one
		// upvote.
		if (upvoted == upvote) {
			throw new IllegalArgumentException("same value");
		}
		InteractionDbHelper iDb = new InteractionDbHelper(c);

		MixpanelTracker tracker = new MixpanelTracker(c, user, AppHelper.constituency);
		JSONObject obj = new JSONObject();
		try {
			obj.put("entity_type", "post");
			obj.put("objectId", parseObject.getObjectId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tracker.track("upvote init", obj);		

		ParseRelation<ParseObject> postsUpvoted = user.getRelation("postsUpvoted");
		// Example: upvote true adds the post to postsUpvoted, saves the user, adds one to
		// numUpvotes and records a local like, so later listings mark the post upvoted.
		if (upvote) {
			postsUpvoted.add(parseObject);
			user.save();
			AppHelper.changeNumber("Post", parseObject.getObjectId(), "numUpvotes", 1);			
			iDb.addLike("post", parseObject.getObjectId());
		} else {
			postsUpvoted.remove(parseObject);
			user.save();
			AppHelper.changeNumber("Post", parseObject.getObjectId(), "numUpvotes", -1);
			iDb.removeLike("post", parseObject.getObjectId());
		}
		upvoted = upvote;
		tracker.track("upvoted", obj);				
		tracker.flush();
	}
	
	public Bitmap getPhoto() throws ParseException {
		return AppHelper.loadBitmap(parseObject.getParseFile("file"));
	}
	
	public List<PostComment> getComments() {
		return comments;
	}
	
	public void loadComments(Context c) throws ParseException {
		comments = PostComment.fetchComments(c, this);
	}
	
	public void saveComment(Context c, PostComment comment) throws ParseException {
		comment.save(c);
	}

	public void addComment(PostComment comment) {
		comments.add(comment);
	}

	/**
	 * Calls Candidate.hasPhoto, which may fetch the neta from the server.
	 */
	public boolean hasNetaPhoto() {
		if (parseObject != null) {
			return this.getNeta().hasPhoto();
		}
		return false;
	}

	public String getNetaPhotoUrl() {
		return this.getNeta().getPhotoUrl();
	}
	
	/**
	 * True only when the post's "file" field holds a file.
	 */
	public boolean hasPhoto() {
		if (parseObject != null) {		
			if (parseObject.getParseFile("file") == null) {			
				return false;
			}
			return true;
		}
		return false;
	}

	public String getPhotoUrl() {
		return parseObject.getParseFile("file").getUrl();
	}

	public boolean isUpvoted() {
		return upvoted;
	}
	
	/**
	 * Returns null instead of throwing when the id can't be read, such as when parseObject is
	 * null.
	 */
	public String getObjectId() {
		String objectId = null;
		try {
			objectId = parseObject.getObjectId();			
		}
		catch (Exception e) {}
		return objectId;
	}
	
	public String toString() {
		return parseObject.getObjectId() + " " + getContent(); 
	}

	/**
	 * The "push" label is the one listPinned reads.
	 */
	public void pinLocally() throws ParseException {
		parseObject.pin("push");
	}

	/**
	 * Reads the "push" pin from the local datastore, then unpins what was read from the default
	 * label only: the "push" pin keeps the posts for a recreated page, and Pushreceiver clears it
	 * before each new push.
	 */
	public static List<Post> listPinned(Context c) throws ParseException {
		List<Post> posts = new ArrayList<Post>();
		List<String> interestedPostList = new InteractionDbHelper(c).getLikes("post");
		ParseQuery<ParseObject> findPostQuery = new ParseQuery<ParseObject>("Post");
		findPostQuery.fromLocalDatastore();
		findPostQuery.fromPin("push");
		findPostQuery.include("neta");
		findPostQuery.include("neta.pUser");						
		List<ParseObject> queryResult = findPostQuery.find();
		for (ParseObject po: queryResult) {
			Post p = new Post();
			p.parseObject = po;				
			if (interestedPostList.contains(p.parseObject.getObjectId()))
				p.upvoted = true;
			posts.add(p);
		}
		ParseObject.unpinAll(queryResult);
		return posts;
	}	
}
