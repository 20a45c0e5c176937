/*
 * Fetches the updates of AppHelper.currentIssue on a background thread and renders them into
 * Issue_Comments once done. onPreExecute creates and shows a non-cancelable progress dialog on the
 * activity. doInBackground calls Issue.loadComments and points activity.comments at the issue's
 * list. onPostExecute draws either a 'No Comments' row or one row per update, then dismisses the
 * dialog. Load failures go to Logger.logErrorRemote and leave the activity's list unchanged.
 */
package com.talrirex.mygap.Comments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.IssueUpdate;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseException;

/**
 * Loads the updates of AppHelper.currentIssue in the background and words them by the same type
 * rules as IssueSubmitListener.
 */
public class LoadIssueCommentsTask extends AsyncTask<Void, Void, Void> {
    final Issue_Comments activity;
    Context context;

    public LoadIssueCommentsTask(Issue_Comments activity, Context c) {
        super();
        this.activity = activity;
        this.context = c;
    }

    protected void onPreExecute() {
        // createProgressDialog must come before show() because it is what assigns
        // activity.progressDialog.
        createProgressDialog();
        activity.progressDialog.show();
        super.onPreExecute();
    }

    protected Void doInBackground(Void... data) {
        try {
            // Reads the static current issue directly, so it must be set before the task runs;
            // only ParseException is caught here.
            AppHelper.currentIssue.loadComments(context);
            // Skipped when loadComments throws, so activity.comments stays the empty list from
            // Issue_Comments and the placeholder row is shown.
            activity.comments = AppHelper.currentIssue.comments;
        } catch (ParseException e) {
            Logger.logErrorRemote(context, e);
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        showComments(result);
    }

    protected void showComments(Void result) {
        // Rows are appended to whatever the container already holds; this method does not clear it
        // first.
        if (activity.comments.isEmpty()) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            View thisChild = inflater.inflate(R.layout.comment_list_left,
                    null, false);
            TextView commentContent = (TextView) thisChild
                    .findViewById(R.id.comment_content);
            commentContent.setText("No Comments");
            activity.commentContainer.addView(thisChild, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            activity.showingPlaceholder = false;
            for (IssueUpdate thisAnswer : activity.comments) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
                View thisChild = inflater.inflate(R.layout.comment_list_left,
                        null, false);
                TextView commentContent = (TextView) thisChild
                        .findViewById(R.id.comment_content);
                TextView commentUsername = (TextView) thisChild
                        .findViewById(R.id.comment_username);

                // The name line goes through capitalizeWords, while the sentence below passes each
                // name through capitalize.
                commentUsername.setText(AppHelper.capitalizeWords(thisAnswer.getDisplayName()));

                // Type tests run in the order "assigned", "unassigned", "closed", "claim"; all
                // other types, such as the "comment" written by IssueSubmitListener, fall to the
                // last branch. An "unassigned" update names the assignee first and the actor
                // second, as '<assignee> was unassigned from this issue by <actor>'. Only the
                // assigned and unassigned forms read getAssigneeUsername.
                if (thisAnswer.getType().equals("assigned")) commentContent.setText(Html.fromHtml("<b>" + encode(AppHelper.capitalize(thisAnswer.getDisplayName())) + "</b> assigned this issue to <b>" + encode(AppHelper.capitalize(thisAnswer.getAssigneeUsername())) + "</b>"));
                else if (thisAnswer.getType().equals("unassigned")) commentContent.setText(Html.fromHtml("<b>" + encode(AppHelper.capitalize(thisAnswer.getAssigneeUsername())) + "</b> was unassigned from this issue by <b>" + encode(AppHelper.capitalize(thisAnswer.getDisplayName())) + "</b>"));
                else if (thisAnswer.getType().equals("closed"))
                    commentContent.setText(Html.fromHtml("<b>" + encode(AppHelper.capitalize(thisAnswer.getDisplayName())) + "</b> closed this issue "));
                else if (thisAnswer.getType().equals("claim"))
                    commentContent.setText(Html.fromHtml("<b>" + encode(AppHelper.capitalize(thisAnswer.getDisplayName())) + "</b> claimed this issue "));
                else
                    commentContent.setText(Html.fromHtml("<b>" + encode(AppHelper.capitalize(thisAnswer.getDisplayName())) + "</b> commented\n<br>" + encode(thisAnswer.getContent())));

                activity.commentContainer.addView(thisChild, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // Each dialog call is wrapped separately, so an exception from either is ignored and the
        // other still runs.
        try {
            activity.progressDialog.setCancelable(true);
        } catch (Exception ignored) {

        }
        try {
            activity.progressDialog.dismiss();
        } catch (Exception ignored) {

        }
        super.onPostExecute(result);
    }

    /**
     * Stores the dialog in the activity's field, where showComments later dismisses it; it cannot
     * be cancelled while loading.
     */
    public void createProgressDialog() {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle("Please Wait...");
        activity.progressDialog.setMessage("Loading Comments");
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setCancelable(false);
    }

    /**
     * HTML-escapes names and content before they are wrapped in <b> tags, so text like 'a<b>'
     * shows as typed; null stays null.
     */
    private static String encode(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }
}
