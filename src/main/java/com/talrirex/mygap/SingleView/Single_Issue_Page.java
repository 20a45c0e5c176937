/*
 * Shows one issue with its details, update feed and actions for liking, commenting, sharing and
 * closing. onCreate picks the issue from a pinned push issue, then a deep-link id, then
 * AppHelper.currentIssue, and calls populateViews only when it finds one. populateViews fills the
 * header views, routes the buttons to onClick and starts LoadUpdatesTask and EndorsersTask.
 * refreshUpdates turns the issue's filtered updates into HTML strings, and displayUpdates inflates
 * one row per string, taking profile pictures from a second filterComments list by the same index.
 * Every step reads the shared issue field, so the click handlers and refreshUpdates need a
 * non-null issue.
 */
package com.talrirex.mygap.SingleView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talrirex.mygap.R;
import com.talrirex.mygap.Utils.CircleTransform;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.IssueUpdate;
import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one issue. The issue comes from a push payload, a deep link or AppHelper.currentIssue,
 * and later sources override earlier ones only when they succeed. All buttons are routed through
 * onClick.
 */
public class Single_Issue_Page extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    /**
     * The issue on screen. onCreate sets it once, and the later methods and the background tasks
     * built in this class read it.
     */
    Issue issue;
    TextView commentsHeader,askerName;
    ListView updatesList;

    FloatingActionButton submitButton;

    EditText commentInput;
    /**
     * One HTML string per filtered update. refreshUpdates replaces it with a new list each time,
     * and after a comment is posted its size fills the "Showing N updates" header.
     */
    ArrayList<String> updateTexts = new ArrayList<>();
    /**
     * Set only when the current user asked the issue and its status code is not 2. In every other
     * case it stays null.
     */
    Button closeButton;
    ProgressBar updatesProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_issue_view);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle(getString(R.string.issuedetails));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        issue = null;
        // For a push, the first loaded push issue is shown. None pinned, or a ParseException
        // (logged), leaves issue null, so the fallbacks below still run.
        if (getIntent().getBooleanExtra("push", false)) {
            try {
                List<?> arr = Issue.loadPinned(this);
                if (!arr.isEmpty()) issue = (Issue) arr.get(0);
            } catch (ParseException e) {
                Logger.log("push", "push error", this, e);
            }
        }

        // A VIEW intent replaces any push issue with the one loaded by the "id" query parameter;
        // for example, "?id=42" calls loadById(this, 42). A missing Uri, or a missing or
        // non-numeric id, throws inside the try. The exception is logged and issue keeps its
        // previous value.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri data = getIntent().getData();
            try {
                issue = Issue.loadById(this, Integer.parseInt(data.getQueryParameter("id")));
            } catch (Exception e) {
                Logger.log("deepLink", e.getMessage(), this, e);
            }
        }

        // The shared selection is used only when the push and deep-link steps both left issue
        // null.
        if (issue == null) {
            issue = AppHelper.currentIssue;
        }

        // With no issue from any source, the layout keeps its defaults and no click listeners are
        // attached.
        if (issue != null) populateViews();

    }

    /**
     * Requires issue to be non-null. It binds every view, decides which buttons are visible from
     * the owner, upvote and endorsement state, and starts the tasks that fill the update feed and
     * the endorsers.
     */
    private void populateViews() {

        updatesList = (ListView) findViewById(R.id.listView1);

        ImageView imageView = (ImageView) findViewById(R.id.image);
        TextView title = (TextView) findViewById(R.id.issuetitle);
        TextView status = (TextView) findViewById(R.id.issuestatus);
        final TextView details = (TextView) findViewById(R.id.issuedetails);
        askerName = (TextView) findViewById(R.id.askerName);
        TextView category = (TextView) findViewById(R.id.issuetype);
        TextView id = (TextView) findViewById(R.id.issueid);
        TextView constituency = (TextView) findViewById(R.id.issue_constituency);
        commentsHeader = (TextView) findViewById(R.id.comments_total_header);
        ImageView categoryIcon = (ImageView) findViewById(R.id.issue_category_icon);
        TextView numUpdates = (TextView) findViewById(R.id.num_updates_issue);

        Button share = (Button) findViewById(R.id.issue_share);

        FloatingActionButton likeButton = (FloatingActionButton) findViewById(R.id.plusOnebutton);
        FloatingActionButton likedButton = (FloatingActionButton) findViewById(R.id.plusOneDonebutton);
        submitButton = (FloatingActionButton) findViewById(R.id.Submit);
        commentInput = (EditText) findViewById(R.id.comments_input);

        likeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);


        // An already upvoted issue shows the liked button in place of the like button. Only the
        // like button gets this activity as its listener.
        if (issue.isUpvoted()) {
            likeButton.setVisibility(View.INVISIBLE);
            likedButton.setVisibility(View.VISIBLE);
        }

        Button commentButton = (Button) findViewById(R.id.issue_comment);

        commentButton.setOnClickListener(this);

        RelativeLayout endorseLayout = (RelativeLayout) findViewById(R.id.endorseLayout);

        // Endorsed issues hand endorseLayout to EndorsersTask to fill. Other issues remove the
        // layout from the screen.
        if (issue.isEndorsed()) {
            Logger.log("endorse", "true");

            new EndorsersTask(this, this, issue, endorseLayout).execute();
        } else {
            endorseLayout.setVisibility(View.GONE);
            Logger.log("endorse", "false");
        }

        share.setOnClickListener(this);


        // The smallest unit is one day, so the text is never split into hours or minutes.
        CharSequence ago = DateUtils.getRelativeTimeSpanString(issue.getCreatedTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS);


        TextView textView = (TextView) findViewById(R.id.issue_time);
        textView.setText(ago);


        updatesProgress = (ProgressBar) findViewById(R.id.loading_issue_updates_progress_bar);


        String s = issue.getTitle();

        // An empty title shows as "No Title".
        if (s.isEmpty()) title.setText("No Title");
        else title.setText(capitalize(s));

        String subtitle = "";

        // With 3 upvotes and asker "alice", the label reads "alice and 3 others". With 0 upvotes
        // it is just the name.
        if (issue.getNumUpvotes() > 0) subtitle = " and " + issue.getNumUpvotes() + " others";

        // The current user must be logged in, or getCurrentUser() gives nothing to compare. On the
        // asker's own issue, unless its status code is 2, the close button is shown, the label
        // starts with "You", and the like button is swapped for the liked one so the owner cannot
        // like it.
        if (issue.getUsername().equalsIgnoreCase(ParseUser.getCurrentUser().getUsername()) && issue.getStatusCode()!=2) {
            closeButton = (Button) findViewById(R.id.close_issue);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(this);

            askerName.setText("You" + subtitle);
            likeButton.setVisibility(View.INVISIBLE);
            likedButton.setVisibility(View.VISIBLE);

        } else {
            askerName.setText(issue.getUsername() + subtitle);
        }

        details.setText(issue.getContent());

        // append adds to whatever text the layout already holds. The colour comes from the
        // lower-cased text; "Open" becomes "open" and maps to "#fbb82d".
        status.append(issue.getStatusText());
        status.setTextColor(Color.parseColor(statusColor(issue.getStatusText().toLowerCase())));
        category.setText(capitalize(issue.getCategory()));
        categoryIcon.setImageDrawable(categoryIcon(issue.getCategory()));
        String cons = "N/A";
        // One try covers both lines. A NullPointerException from either leaves cons as "N/A", and
        // if it comes from the id line, the id view keeps its layout text.
        try {
            id.setText('#' + String.valueOf(issue.getIssueId()));
            cons = capitalize(AppHelper.constituency.getName());
        } catch (NullPointerException ignored) {
        }
        constituency.setText(cons);

        // With N updates, the header shows "Loading N updates" and LoadUpdatesTask fills the feed.
        // With none, the feed container is hidden until displayUpdates shows it again.
        if (issue.getNumUpdates() != 0) {

            commentsHeader.setText("Loading " + issue.getNumUpdates() + " updates");

            new LoadUpdatesTask(this, this).execute();
        } else {
            LinearLayout layout = (LinearLayout) findViewById(R.id.ll);
            layout.setVisibility(View.INVISIBLE);
            commentsHeader.append("No updates to Show");
        }

        numUpdates.setText(issue.getNumUpdates() + "");

        // The picture view takes up space only when the issue has a picture. Picasso loads it into
        // the view.
        if (issue.hasPicture()) {
            Logger.log("post_pic", "true");
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(this).load(issue.getPictureUrl()).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * The home arrow runs onBackPressed, and the item is still passed on to super afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // A like starts LikeTask and FollowTask together. The like button and askerName are handed
        // to LikeTask. An IllegalArgumentException is caught and printed, and any other exception
        // is not caught.
        if (v.getId() == R.id.plusOnebutton) {
            try {
                FloatingActionButton likeButton = (FloatingActionButton) v;
                new LikeTask(this, this, issue, likeButton, askerName).execute();
                new FollowTask(this, this, issue).execute();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.issue_share) {

            // The shared text carries the issue id as a query parameter.
            String shareBody = "Hey\nI just added a new issue on ExampleApp http://app.example/issue.html?id=" + issue.getIssueId() + "\nTry it now and solve your public grievance";

            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);

        } else if (v.getId() == R.id.Submit) {
            // The input is cleared before the check, so a rejected comment is also removed from
            // the box.
            String commentContent = commentInput.getText().toString().trim();
            commentInput.setText("");

            if (commentContent.isEmpty()) {
                Dialog dialog = new Dialog(this);
                dialog.setTitle("Missing Comment");
                TextView textView = new TextView(this);
                textView.setText("\tEmpty comment is not allowed\n\n");
                dialog.setContentView(textView);
                dialog.show();
            } else {
                // A new update of type "comment" with code 4 is added to the local issue before
                // ReplyTask sends it. refreshUpdates redraws at once and does not wait for the
                // task.
                IssueUpdate issueUpdate = new IssueUpdate();
                issueUpdate.setUser(ParseUser.getCurrentUser());
                issueUpdate.setIssue(issue);
                issueUpdate.setContent(commentContent);
                issueUpdate.setType("comment");
                issueUpdate.setTypeCode(4);

                issue.addComment(issueUpdate);
                new ReplyTask(this, this, issue, issueUpdate).execute();
                refreshUpdates();
                commentsHeader.setText("Showing " + updateTexts.size() + " updates");
            }
        } else if (v.getId() == R.id.close_issue) {

            // The dialog cannot be cancelled, so the user must pick OK, which goes to
            // ConfirmListener, or Cancel, which goes to DismissListener.
            new AlertDialog.Builder(this)
                    .setTitle("Close Issue")
                    .setMessage("This action cannot be undone.Are you sure.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new ConfirmListener(this))
                    .setNegativeButton("Cancel", new DismissListener(this))
                    .show();

        }
    }

    /**
     * Builds one HTML line per filtered update and passes them to displayUpdates. An update whose
     * fields throw is skipped without logging, so the list can be shorter than the update list.
     */
    public void refreshUpdates() {

        List<IssueUpdate> comments = issue.filterComments(issue);
        updateTexts = new ArrayList<>();

        Logger.log("updates size", comments.size() + "");

        for (int i = 0; i < comments.size(); i++) {
            IssueUpdate issueUpdate = comments.get(i);
            Logger.log("point", issueUpdate.toString());
            try {
                String type = issueUpdate.getType();
                String displayUsername = "";

                // The update's own name is preferred. The display name is used only when none is
                // set.
                if (issueUpdate.hasName()) {
                    displayUsername = issueUpdate.getName();
                } else {
                    displayUsername = issueUpdate.getDisplayName();
                }
                String message = "";
                // Four types get fixed sentences. Any other type, including "comment", becomes
                // "<b>Alice</b> commented\n" followed by the content, and displayUpdates uses the
                // word "commented" to find those rows.
                if (type.equals("assigned")) {
                    message = "<b>" + capitalize(displayUsername) + "</b> assigned this issue to <b>" + capitalize(issueUpdate.getAssigneeUsername()) + "</b>";
                    updateTexts.add(message);
                } else if (type.equals("unassigned")) {
                    // Unassign lines format both names with AppHelper.capitalizeWords instead of
                    // capitalize.
                    message = "<b>" + AppHelper.capitalizeWords(issueUpdate.getAssigneeUsername()) + "</b> was unassigned from this issue by <b>" + AppHelper.capitalizeWords(displayUsername) + "</b>";
                    updateTexts.add(message);
                } else if (type.equals("closed")) {
                    message = "<b>" + capitalize(displayUsername) + "</b> closed this issue ";
                    updateTexts.add(message);
                } else if (type.equals("claim")) {
                    message = "<b>" + capitalize(displayUsername) + "</b> claimed this issue ";
                    updateTexts.add(message);
                } else {
                    message = "<b>" + capitalize(displayUsername) + "</b> commented\n" + issueUpdate.getContent();
                    updateTexts.add(message);
                }
            } catch (Exception e) {
            }
        }

        displayUpdates(updateTexts);
    }


    /**
     * Clears the feed container and rebuilds it from the strings. The list is read again so
     * profile pictures can be picked by row index i.
     */
    private void displayUpdates(ArrayList<String> items) {

        LinearLayout layout = (LinearLayout) findViewById(R.id.ll);


        layout.removeAllViews();
        layout.setVisibility(View.VISIBLE); // hidden in onCreate while the issue had no updates


        List<IssueUpdate> commentList = issue.filterComments(issue);

        // An empty string list still shows one row reading "No Updates".
        if (items.isEmpty()) {

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.update_list_single, null, false);

            TextView textView = (TextView) view.findViewById(R.id.comment_username);
            textView.setText("No Updates");

            layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        } else {

            // One try wraps the whole loop, so a failure on one row stops the remaining rows and
            // keeps the ones already added.
            try {
                for (int i = 0; i < items.size(); i++) {

                    String item = items.get(i);


                    // Comment rows are recognised by the word "commented" and use the two-part
                    // layout. splits[0] is the HTML header and splits[1] the whole body text.
                    if (item.contains("commented")) {
                        // With limit 2, "<b>Bob</b> commented\nline1\nline2" splits into
                        // "<b>Bob</b> commented" and "line1\nline2".
                        String[] splits = item.split("\n", 2);

                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = layoutInflater.inflate(R.layout.update_list, null, false);

                        TextView commentContent = (TextView) view.findViewById(R.id.comment_content);
                        TextView commentUsername = (TextView) view.findViewById(R.id.comment_username);
                        ImageView profile = (ImageView) view.findViewById(R.id.profile_image);
                        // Without a picture, the row keeps the layout's default image.
                        if (commentList.get(i).hasPic()) {
                            String url = commentList.get(i).getPicUrl();

                            Picasso.with(getApplication()).load(url).transform(new CircleTransform()).into(profile);
                        }


                        commentUsername.setText(Html.fromHtml(splits[0]));
                        commentContent.setText(splits[1]);


                        layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = layoutInflater.inflate(R.layout.update_list_single, null, false);

                        TextView commentUsername = (TextView) view.findViewById(R.id.comment_username);
                        commentUsername.setText(Html.fromHtml(item));

                        ImageView profile = (ImageView) view.findViewById(R.id.profile_image);
                        if (commentList.get(i).hasPic()) {
                            String url = commentList.get(i).getPicUrl();

                            Picasso.with(getApplication()).load(url).transform(new CircleTransform()).into(profile);
                        }


                        layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Upper-cases only the first character, so "road" becomes "Road". An empty string is returned
     * as it is.
     */
    public String capitalize(String s) {
        if (s.isEmpty()) return s;
        StringBuilder builder = new StringBuilder(s);
        char c = builder.charAt(0);
        c = Character.toUpperCase(c);
        builder.setCharAt(0, c);
        return builder.toString();
    }

    /**
     * Expects lower-case text and returns a hex string for Color.parseColor. Any unmatched status,
     * such as "pending", gives black.
     */
    public String statusColor(String statusText) {
        if (statusText.equals("open")) return "#fbb82d";
        else if (statusText.equals("progress")) return "#00B6A5";
        else if (statusText.equals("review")) return "#1E91D0";
        else if (statusText.equals("closed")) return "#0E629B";
        else return "#000000";
    }

    /**
     * Matches category names exactly, case included, and looks up the drawable of the same name.
     * Any other value, such as "Road" or "parks", gets the road icon.
     */
    public Drawable categoryIcon(String category) {
        if (category.equals("road"))
            return getResources().getDrawable(getResources().getIdentifier("road", "drawable", getPackageName()));
        else if (category.equals("water"))
            return getResources().getDrawable(getResources().getIdentifier("water", "drawable", getPackageName()));
        else if (category.equals("electricity"))
            return getResources().getDrawable(getResources().getIdentifier("electricity", "drawable", getPackageName()));
        else if (category.equals("law"))
            return getResources().getDrawable(getResources().getIdentifier("law", "drawable", getPackageName()));
        else if (category.equals("sanitation"))
            return getResources().getDrawable(getResources().getIdentifier("sanitation", "drawable", getPackageName()));
        else if (category.equals("transportation"))
            return getResources().getDrawable(getResources().getIdentifier("transportation", "drawable", getPackageName()));
        else
            return getResources().getDrawable(getResources().getIdentifier("road", "drawable", getPackageName()));
    }

}
