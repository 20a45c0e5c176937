/*
 * Handles the send button on the issue screen. It trims the typed text, refuses an empty result
 * with a dialog and builds an IssueUpdate of type "comment" for AppHelper.currentIssue. The update
 * is appended to the issue's comments list, PostIssueCommentTask saves it in the background, and
 * every update is redrawn from that list so rows match list positions. Rows are worded by update
 * type, with names and content HTML-escaped before Html.fromHtml renders the bold markup.
 */
package com.talrirex.mygap.Comments;

import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.IssueUpdate;
import com.parse.ParseUser;

class IssueSubmitListener implements View.OnClickListener {
    final Issue_Comments activity;

    IssueSubmitListener(Issue_Comments activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimming means input like '   ' becomes empty and gets the dialog, while '  fix it ' is
        // stored as 'fix it'.
        String comment = activity.commentInput.getText().toString().trim();
        activity.commentInput.setText("");
        if (comment.isEmpty()) {
            final Dialog dialog = new Dialog(activity);
            dialog.setTitle("Missing Comment");
            TextView message = new TextView(activity);
            message.setText("\tEmpty comment is not allowed\n\n");
            dialog.setContentView(message);
            dialog.show();
            return;
        }
        IssueUpdate thisComment = new IssueUpdate();
        thisComment.setUser(ParseUser.getCurrentUser());
        thisComment.setIssue(AppHelper.currentIssue);
        thisComment.setContent(comment);
        // Type "comment" matches none of the four named branches in renderComments, so the new row
        // takes the last branch: bold name, a line break, then the content.
        thisComment.setType("comment");
        thisComment.setTypeCode(4);
        activity.commentContainer.removeAllViews();
        // The update is added to the shared topic list before the background save, so it shows
        // immediately. A failed save takes it off again.
        AppHelper.currentIssue.comments.add(thisComment);
        // The save is only queued; its failure handler runs on the main thread after this method
        // returns, so renderComments below has already rebuilt the rows, one of which that handler
        // removes by list index.
        new PostIssueCommentTask(activity, activity, AppHelper.currentIssue, thisComment).execute();
        renderComments(AppHelper.currentIssue);
    }

    /**
     * Clears the container and adds one comment_list_left row per update, in list order, so row i
     * shows topic.comments.get(i).
     */
    private void renderComments(Issue topic) {
        activity.commentContainer.removeAllViews();
        for (IssueUpdate thisAnswer : topic.comments) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            View thisChild = inflater.inflate(R.layout.comment_list_left,
                    null, false);
            TextView commentContent = (TextView) thisChild
                    .findViewById(R.id.comment_content);
            TextView commentUsername = (TextView) thisChild
                    .findViewById(R.id.comment_username);
            commentUsername.setText(thisAnswer.getDisplayName());

            // The type is checked against "assigned", "unassigned", "closed" and "claim" in that
            // order; any other value gives the commented form. For example, a "closed" update
            // reads '<name> closed this issue' with the name in bold. Html.fromHtml treats the
            // newline before <br> as plain whitespace, so the <br> makes the break.
            if (thisAnswer.getType().equals("assigned")) commentContent.setText(Html.fromHtml("<b>" + encode(AppHelper.capitalize(thisAnswer.getDisplayName())) + "</b> assigned this issue to <b>" + encode(AppHelper.capitalize(thisAnswer.getAssigneeUsername())) + "</b>"));
            else if (thisAnswer.getType().equals("unassigned")) commentContent.setText(Html.fromHtml("<b>" + encode(AppHelper.capitalize(thisAnswer.getAssigneeUsername())) + "</b> was unassigned from this issue by <b>" + encode(AppHelper.capitalize(thisAnswer.getDisplayName())) + "</b>"));
            else if (thisAnswer.getType().equals("closed"))
                commentContent.setText(Html.fromHtml("<b>" + encode(AppHelper.capitalize(thisAnswer.getDisplayName())) + "</b> closed this issue "));
            else if (thisAnswer.getType().equals("claim"))
                commentContent.setText(Html.fromHtml("<b>" + encode(AppHelper.capitalize(thisAnswer.getDisplayName())) + "</b> claimed this issue "));
            else commentContent.setText(Html.fromHtml("<b>" + encode(AppHelper.capitalize(thisAnswer.getDisplayName())) + "</b> commented\n<br>" + encode(thisAnswer.getContent())));

            activity.commentContainer.addView(thisChild,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Escapes characters such as < and & so user text shows as typed instead of being read as
     * markup by Html.fromHtml; null passes through as null.
     */
    private static String encode(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }
}
