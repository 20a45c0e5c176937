/*
 * Loads the comments of AppHelper.currentPost in the background and lists them in Post_Comments,
 * each with its author's name and, where one exists, a circular profile picture. onPreExecute has
 * the activity build its progress dialog and shows it. doInBackground calls Post.loadComments and
 * points activity.comments at the post's list. onPostExecute, on the main thread, draws the rows
 * and dismisses the dialog. Any exception from the load is logged remotely and leaves
 * activity.comments unchanged.
 */
package com.talrirex.mygap.Comments;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talrirex.mygap.R;
import com.talrirex.mygap.Utils.CircleTransform;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.PostComment;

public class LoadPostCommentsTask extends AsyncTask<Void, Void, Void> {

    final Post_Comments activity;
    Context context;

    public LoadPostCommentsTask(Post_Comments activity, Context c) {
        super();
        this.activity = activity;
        this.context = c;
    }

    protected void onPreExecute() {
        // initProgressDialog creates activity.progressDialog, which show() needs to be assigned
        // first.
        activity.initProgressDialog();
        activity.progressDialog.show();
        super.onPreExecute();
    }

    protected Void doInBackground(Void... data) {
        try {
            AppHelper.currentPost.loadComments(context);
            activity.comments = AppHelper.currentPost.comments;
        } catch (Exception e) {
            Logger.logErrorRemote(context, e);
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        showComments(result);
    }

    protected void showComments(Void result) {
        // An empty list, which is also the result of a failed load, gives one 'No Comments' row;
        // the container is not cleared first.
        if (activity.comments.isEmpty()) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            View thisChild = inflater.inflate(R.layout.comment_list_left,
                    null, false);
            TextView commentContent = (TextView) thisChild
                    .findViewById(R.id.comment_content);
            commentContent.setText("No Comments");
            activity.commentContainer.addView(thisChild,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            activity.showingPlaceholder = false;
            for (PostComment thisAnswer : activity.comments) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
                View thisChild = inflater.inflate(R.layout.comment_list_left,
                        null, false);
                TextView commentContent = (TextView) thisChild
                        .findViewById(R.id.comment_content);
                TextView commentUsername = (TextView) thisChild
                        .findViewById(R.id.comment_username);
                ImageView propic = (ImageView) thisChild
                        .findViewById(R.id.profile_image);
                commentContent.setText(thisAnswer.getContent());
                commentUsername.setText(AppHelper.capitalizeWords(thisAnswer.getAuthorName()));

                // Rows without a picture keep whatever image the comment_list_left layout itself
                // defines.
                if (thisAnswer.hasPicture()) {
                    // load the author's picture into the view, cropped to a circle
                    Picasso.with(activity.getApplication())
                            .load(thisAnswer.getPictureUrl())
                            .transform(new CircleTransform())
                            .into(propic);
                }

                activity.commentContainer.addView(thisChild,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // Both dialog calls are wrapped separately, so a failure in one is ignored and the other
        // still runs.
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
}
