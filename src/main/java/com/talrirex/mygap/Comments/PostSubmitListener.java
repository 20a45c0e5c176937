/*
 * Click handler for the post comments screen. It trims the input, rejects empty text with a
 * dialog, then builds a PostComment by the current Parse user for AppHelper.currentPost. It
 * appends the comment to the post's list, starts PostCommentTask to save it and redraws all
 * comments from that list, so row positions match list positions for the task's rollback.
 */
package com.talrirex.mygap.Comments;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Post;
import com.talrirex.mygap.model.PostComment;
import com.parse.ParseUser;

class PostSubmitListener implements View.OnClickListener {
    final Post_Comments activity;

    PostSubmitListener(Post_Comments activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // '  ok ' is sent as 'ok', while a field of only spaces trims to empty and gets the
        // dialog; the field is cleared either way.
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
        PostComment thisAnswer = new PostComment();
        thisAnswer.setUser(ParseUser.getCurrentUser());
        thisAnswer.setPost(AppHelper.currentPost);
        thisAnswer.setContent(comment);
        activity.commentContainer.removeAllViews();
        // The comment is added to AppHelper.currentPost's list before the background save, so it
        // appears at once; a failed save takes it off again.
        AppHelper.currentPost.comments.add(thisAnswer);
        // The save runs later on a worker thread and its failure handling runs on the main thread
        // after this handler returns, so the redraw below is already in place.
        new PostCommentTask(activity, activity, AppHelper.currentPost, thisAnswer).execute();
        renderComments(AppHelper.currentPost);
    }

    /**
     * Draws one comment_list_left row per comment, in list order, with the content and a
     * capitalizeWords name. No profile picture is loaded here, so redrawn rows show the layout's
     * own image.
     */
    private void renderComments(Post currentThread) {
        activity.commentContainer.removeAllViews();
        for (PostComment thisAnswer : currentThread.comments) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            View thisChild = inflater.inflate(R.layout.comment_list_left,
                    null, false);
            TextView commentContent = (TextView) thisChild
                    .findViewById(R.id.comment_content);
            TextView commentUsername = (TextView) thisChild
                    .findViewById(R.id.comment_username);
            commentContent.setText(thisAnswer.getContent());
            commentUsername.setText(AppHelper.capitalizeWords(thisAnswer.getAuthorName()));
            activity.commentContainer.addView(thisChild,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
