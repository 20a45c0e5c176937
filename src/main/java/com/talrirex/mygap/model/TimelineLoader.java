/*
 * Builds the user's home timeline of issues, posts and questions in pages. On the first loadBatch,
 * and whenever needsRefresh is true, it clears the local "timeline" pin and asks the
 * getTimelineIds cloud function for parallel lists of ids and classes, based on followed issues,
 * netas, questions and the constituency. Later calls page through those lists by offset. Each page
 * is fetched per type and put back in the cloud order, with follow and upvote flags from the local
 * interaction store, which is read once and kept in the fields. loadCachedTimeline reads the
 * pinned copies back from the local datastore.
 */
package com.talrirex.mygap.model;

import android.content.Context;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimelineLoader {

    private Context context;
    private InteractionDbHelper localStore;
    private ParseUser user;
    /**
     * Index 0 holds issues, 1 holds posts and 2 holds questions; requiredObjects in loadBatch uses
     * the same order.
     */
    private List<IssueBase>[] resultsByType;
    /**
     * Package-private, so code in this package can set it to make the next loadBatch fetch the id
     * list again.
     */
    boolean needsRefresh;
    /**
     * Parallel to timelineTypes: entry i of one gives the class of entry i of the other.
     */
    private List<String> timelineIds;
    private List<String> timelineTypes;

    private boolean netasLoaded;
    private boolean issuesLoaded;
    private boolean postsLoaded;
    private boolean questionsLoaded;

    private List<String> followedIssueIds;
    private List<String> upvotedIssueIds;
    private List<String> likedPostIds;
    private List<String> followedQuestionIds;
    private List<String> upvotedQuestionIds;

    private Set<String> followedNetaIds;
    private Constituency constituency;

    /**
     * Position in timelineIds where the next batch starts; it grows by batchSize on each
     * loadBatch.
     */
    private int offset;

    public TimelineLoader(Context context, ParseUser user, Constituency constituency) {
        this.context = context;
        this.localStore = new InteractionDbHelper(context);
        this.needsRefresh = true;
        this.netasLoaded = false;
        this.issuesLoaded = false;
        this.postsLoaded = false;
        this.questionsLoaded = false;
        this.user = user;
        this.resultsByType = new List[3];
        this.followedNetaIds = new HashSet<>();
        this.timelineIds = new ArrayList<>();
        this.timelineTypes = new ArrayList<>();
        this.constituency = constituency;
        this.offset = 0;
    }

    public List<Object> loadCachedTimeline() throws ParseException {
        // Each interaction list is read at most once per loader, because its flag stays true
        // afterwards.
        if (!issuesLoaded) {
            loadIssueIds();
        }
        if (!postsLoaded) {
            loadPostIds();
        }
        if (!questionsLoaded) {
            loadQuestionIds();
        }
        List<Object> objects = new ArrayList<>();
        // Each type gets its own query, so the result lists posts, then issues, then questions,
        // each newest lastUpdated first, rather than one merged order.
        ParseQuery<ParseObject> postQuery = ParseQuery.getQuery("Post");
        postQuery.include("neta");
        postQuery.include("neta.pUser");
        postQuery.fromLocalDatastore();
        postQuery.fromPin("timeline");
        postQuery.addDescendingOrder("lastUpdated");

        List<ParseObject> postResults = postQuery.find();
        for (ParseObject obj : postResults) {
            Post post = new Post();
            post.parseObject = obj;
            if (likedPostIds.contains(post.parseObject.getObjectId())) {
                post.upvoted = true;
            }
            objects.add(post);
        }

        ParseQuery<ParseObject> issueQuery = ParseQuery.getQuery("Issue");
        issueQuery.fromLocalDatastore();
        issueQuery.fromPin("timeline");
        issueQuery.include("pUser");
        issueQuery.addDescendingOrder("lastUpdated");
        List<ParseObject> issueResults = issueQuery.find();

        for (ParseObject obj : issueResults) {
            Issue issue = new Issue();
            issue.parseObject = obj;
            if (followedIssueIds.contains(issue.parseObject.getObjectId())) {
                issue.following = true;
            }
            if (upvotedIssueIds.contains(issue.parseObject.getObjectId())) {
                issue.upvoted = true;
            }
            objects.add(issue);
        }

        ParseQuery<ParseObject> questionQuery = ParseQuery.getQuery("Question");
        questionQuery.fromLocalDatastore();
        questionQuery.fromPin("timeline");
        questionQuery.include("constituency");
        questionQuery.include("pAsker");
        questionQuery.include("askedTo");
        questionQuery.include("askedTo.pUser");
        questionQuery.addDescendingOrder("lastUpdated");
        List<ParseObject> questionResults = questionQuery.find();

        for (ParseObject obj : questionResults) {
            Question question = new Question();
            question.parseObject = obj;
            if (followedQuestionIds.contains(question.parseObject.getObjectId())) {
                question.followed = true;
            }
            if (upvotedQuestionIds.contains(question.parseObject.getObjectId())) {
                question.upvoted = true;
            }
            objects.add(question);
        }
        return objects;
    }

    public List<Object> loadBatch(int batchSize) throws ParseException {
        // Followed netas come from the server and the other lists come from the local store; each
        // is loaded once.
        if (!netasLoaded) {
            loadFollowedNetaIds();
        }
        if (!issuesLoaded) {
            loadIssueIds();
        }
        if (!postsLoaded) {
            loadPostIds();
        }
        if (!questionsLoaded) {
            loadQuestionIds();
        }
        // Cleared on every batch, so the id matching below sees only this batch's objects.
        for (int i = 0; i < 3; i++) {
            resultsByType[i] = new ArrayList<>();
        }
        if (needsRefresh) {
            // Old pins are removed first, so the cache ends up holding only what this refresh pins
            // below.
            ParseObject.unpinAll("timeline");
            Map<String, Object> params = new HashMap<>();
            params.put("followedIssues", followedIssueIds);
            params.put("followedNetas", followedNetaIds);
            params.put("followedQuestions", followedQuestionIds);
            params.put("consId", constituency.getObjectId());
            HashMap<String, Object> response = ParseCloud.callFunction("getTimelineIds", params);
            // A response without one of these keys leaves the previous list in place.
            if (response.containsKey("ids")) {
                timelineIds = (List<String>) response.get("ids");
            }
            if (response.containsKey("classes")) {
                timelineTypes = (List<String>) response.get("classes");
            }
            Logger.log("mgtemp", String.valueOf(response.get("ids")));
            Logger.log("mgtemp", String.valueOf(response.get("classes")));
        }
        List<Object> timeline = new ArrayList<>();
        List<String>[] requiredObjects = new List[3];
        for (int i = 0; i < 3; i++) {
            requiredObjects[i] = new ArrayList<>();
        }
        // stop at the end of the timeline
        int end = Math.min(offset + batchSize, Math.min(timelineIds.size(), timelineTypes.size()));
        for (int i = offset; i < end; i++) {
            // Entries whose class is not post, issue or question are not requested.
            if (timelineTypes.get(i).equals("post")) {
                requiredObjects[1].add(timelineIds.get(i));
            } else if (timelineTypes.get(i).equals("issue")) {
                requiredObjects[0].add(timelineIds.get(i));
            } else if (timelineTypes.get(i).equals("question")) {
                requiredObjects[2].add(timelineIds.get(i));
            }
        }
        resultsByType[1].addAll(Post.listByIds(requiredObjects[1], localStore));
        resultsByType[0].addAll(Issue.loadByIds(requiredObjects[0], localStore));
        resultsByType[2].addAll(Question.fetchByIds(requiredObjects[2], localStore));
        // Walks the same range again to rebuild the cloud order, matching each id to a fetched
        // object; an id with no fetched object is dropped. The linear search costs up to batchSize
        // steps per entry.
        for (int i = offset; i < end; i++) {
            String type = timelineTypes.get(i);
            String id = timelineIds.get(i);
            int resultType = -1;
            if (type.equalsIgnoreCase("post")) {
                resultType = 1;
            } else if (type.equalsIgnoreCase("issue")) {
                resultType = 0;
            } else if (type.equalsIgnoreCase("question")) {
                resultType = 2;
            }
            if (resultType != -1) {
                for (IssueBase result : resultsByType[resultType]) {
                    if (result.parseObject.getObjectId().equals(id)) {
                        timeline.add(result);
                        // Only the batch that did the refresh is pinned, so loadCachedTimeline
                        // later returns that first page.
                        if (needsRefresh) {
                            result.parseObject.pinInBackground("timeline");
                        }
                        break;
                    }
                }
            }
        }
        offset += batchSize;
        needsRefresh = false;
        return timeline;
    }

    private void loadIssueIds() {
        followedIssueIds = localStore.getFollows("issue");
        upvotedIssueIds = localStore.getLikes("issue");
        issuesLoaded = true;
    }

    private void loadPostIds() {
        likedPostIds = localStore.getLikes("post");
        postsLoaded = true;
    }

    private void loadQuestionIds() {
        followedQuestionIds = localStore.getFollows("question");
        upvotedQuestionIds = localStore.getLikes("question");
        questionsLoaded = true;
    }

    private void loadFollowedNetaIds() throws ParseException {
        ParseQuery<ParseObject> followerQuery = new ParseQuery("Follower");
        // Only Follower rows of type "like" for this user count as followed netas, and the Set
        // drops duplicates.
        followerQuery.whereEqualTo("user", this.user);
        followerQuery.whereEqualTo("type", "like");
        followerQuery.include("Neta");
        List<ParseObject> followers = followerQuery.find();
        for (ParseObject follower : followers) {
            ParseObject neta = follower.getParseObject("neta");
            followedNetaIds.add(neta.getObjectId());
        }
        netasLoaded = true;
    }
}
