/*
 * Shows one post with its author's name and picture, its content, its like state and its comments.
 * The user can like or unlike the post, comment on it and share it. onCreate takes the post from
 * the first pinned push post or AppHelper.currentPost and calls populateViews, which binds the
 * views, makes this activity the click listener and starts LoadPostUpdatesTask when there are
 * comments. onClick flips the like label and starts ToggleTask, or adds a PostComment locally,
 * starts ReplyPostTask and redraws through showComments. The handlers read the post field and
 * views bound in populateViews.
 */
package com.talrirex.mygap.SingleView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talrirex.mygap.R;
import com.talrirex.mygap.Utils.CircleTransform;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.Post;
import com.talrirex.mygap.model.PostComment;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one post, taken from a push payload or from AppHelper.currentPost. If neither gives a
 * post, an error text is shown instead.
 */
public class Single_Post_Page extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    /**
     * The post on screen. onCreate sets it, and onClick, showComments and the tasks started here
     * read it.
     */
    Post post;
    ProgressBar loadingProgress;
    ImageView likeImage;
    TextView commentsHeader, netaName;
    TextView questionContent;
    LinearLayout commentsLayout;
    Button likeButton;
    FloatingActionButton submitButton;
    EditText commentInput;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_view_post_layout);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle(getString(R.string.postdetail));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Bound before a post is chosen, so showComments has its container whichever path onCreate
        // takes.
        commentsLayout = (LinearLayout) findViewById(R.id.ll);

        post = null;

        // For a push, the first loaded push post is used. With none pinned, or a ParseException
        // (logged), the shared selection is used instead.
        if (getIntent().getBooleanExtra("push", false)) {
            try {
                List<?> arr = Post.listPinned(this);
                if (!arr.isEmpty()) post = (Post) arr.get(0);
            } catch (ParseException e) {
                Logger.log("push", "push error", this, e);
            }
        }

        // The shared selection is used only when no push post was loaded.
        if (post == null) post = AppHelper.currentPost;

        // On the error path only the content text is set, and no button gets a listener.
        if (post != null) {
            populateViews(post);
        } else {
            questionContent = (TextView) findViewById(R.id.question_content);
            questionContent.setText("Error failed to load notification");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.post_like) {

            // The button's label is the like state, compared case-insensitively. The view flips
            // before ToggleTask runs, which is passed true when liking and false when un-liking.
            if (likeButton.getText().toString().equalsIgnoreCase("LIKE")) {
                likeButton.setText("LIKED");
                likeButton.setTextColor(getResources().getColor(R.color.lightblue));
                likeImage.setImageDrawable(getResources().getDrawable(R.drawable.like_post));
                new ToggleTask(this, this, post, likeButton, true).execute();
            } else {

                likeButton.setText("LIKE");
                likeButton.setTextColor(getResources().getColor(R.color.darkgrey));
                likeImage.setImageDrawable(getResources().getDrawable(R.drawable.like_post_grey));
                new ToggleTask(this, this, post, likeButton, false).execute();
            }
        } else if (v.getId() == R.id.Submit) {
            // The box is cleared before the check, so rejected input is also removed. A valid
            // comment is added to the local post before ReplyPostTask sends it, and showComments
            // redraws from post.getComments() at once.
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
                PostComment postComment = new PostComment();
                postComment.setUser(ParseUser.getCurrentUser());
                postComment.setPost(post);
                postComment.setContent(commentContent);
                post.addComment(postComment);
                new ReplyPostTask(this, this, post, postComment).execute();
                showComments(post);
            }
        } else if (v.getId() == R.id.post_share) {
            // The author's user name is written in capitalised words.
            String shareBody = "Hey\n Checkout the posts by" + AppHelper.capitalizeWords(post.getNeta().getUserName()) + "on ExampleApp https://play.google.com/store/apps/details?id=YOUR_APP_ID&hl=en\nTry it now and solve your public grievance";

            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
        }
    }


    private void populateViews(final Post item) {

        netaName = (TextView) findViewById(R.id.post_neta_name);
        questionContent = (TextView) findViewById(R.id.question_content);
        likeButton = (Button) findViewById(R.id.post_like);
        Button share = (Button) findViewById(R.id.post_share);
        commentsHeader = (TextView) findViewById(R.id.comments_total_header);
        submitButton = (FloatingActionButton) findViewById(R.id.Submit);
        commentInput = (EditText) findViewById(R.id.comments_input);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_post_updates_progress_bar);

        share.setOnClickListener(this);
        submitButton.setOnClickListener(this);


        // Stays 0 when any call in the try throws a NullPointerException. For example, if
        // getNeta() gives null, the content and count are skipped and the comments section is
        // hidden.
        int numComments = 0;
        try {

            netaName.setText(AppHelper.capitalizeWords(item.getNeta().getUserName()));
            questionContent.setText(Html.fromHtml(AppHelper.linkify(item.getContent())));
            numComments = item.getNumComments();

        } catch (NullPointerException ignored) {
        }


        // With N comments, the header reads "Loading N updates" and LoadPostUpdatesTask fills the
        // list. With none, the container stays hidden until showComments shows it.
        if (numComments != 0) {
            commentsHeader.setText("Loading " + numComments + " updates");

            new LoadPostUpdatesTask(this, this, item).execute();
        } else {
            LinearLayout layout = (LinearLayout) findViewById(R.id.ll);
            layout.setVisibility(View.INVISIBLE);
            commentsHeader.append("No updates to Show");
        }

        loadPostImage(item);
        loadNetaImage(item);

        // Binds the same button again along with its icon, before the upvote state sets the label
        // that onClick reads.
        likeButton = (Button) findViewById(R.id.post_like);
        likeImage = (ImageView) findViewById(R.id.post_like_image);

        // An upvoted post starts in the "LIKED" state. Otherwise the label from the layout is
        // kept, and onClick compares it with "LIKE".
        try {
            if (item.isUpvoted()) {
                likeButton.setText("LIKED");
                likeButton.setTextColor(getResources().getColor(R.color.lightblue));
                likeImage.setImageDrawable(getResources().getDrawable(R.drawable.like_post));
            }
        } catch (NullPointerException ignored) {
        }

        likeButton.setOnClickListener(this);

    }

    /**
     * The post picture takes up space only when the post has a photo.
     */
    private void loadPostImage(Post item) {
        ImageView imageView = (ImageView) findViewById(R.id.post_pic);

        if (item.hasPhoto()) {
            imageView.setVisibility(View.VISIBLE);
            Logger.log("post_pic", "true");
            Picasso.with(this).load(item.getPhotoUrl()).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * The author picture is loaded as a circle only when there is one, and the layout's image
     * stays otherwise.
     */
    private void loadNetaImage(final Post item) {
        ImageView imageView = (ImageView) findViewById(R.id.post_neta_image);
        if (item.hasNetaPhoto()) {
            Logger.log("post_pic", "true");
            Picasso.with(this).load(item.getNetaPhotoUrl()).transform(new CircleTransform()).into(imageView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds every comment row from the post field's comment list; the item parameter is not
     * read. Each row uses comment_list_left with full width and content height.
     */
    final void showComments(final Post item) {

        commentsLayout.removeAllViews();
        commentsLayout.setVisibility(View.VISIBLE); // hidden while the post had no comments

        ArrayList<String> commentsContent = new ArrayList<>();

        List<PostComment> comments = post.getComments();

        for (int i = 0; i < comments.size(); i++) {

            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater.inflate(R.layout.comment_list_left, null, false);

            TextView commentContent = (TextView) view.findViewById(R.id.comment_content);
            TextView commentUsername = (TextView) view.findViewById(R.id.comment_username);
            ImageView profile = (ImageView) view.findViewById(R.id.profile_image);

            commentContent.setText(comments.get(i).getContent());
            commentUsername.setText(AppHelper.capitalizeWords(comments.get(i).getAuthorName()));

            // Without a picture, the row keeps the layout's default profile image.
            if (comments.get(i).hasPicture()) {
                String url = comments.get(i).getPictureUrl();

                Picasso.with(getApplication()).load(url).transform(new CircleTransform()).into(profile);
            }

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 30 is a top margin in pixels that separates each comment row from the one above
            // it.
            params.setMargins(0, 30, 0, 0);

            commentsLayout.addView(view, params);
        }

    }


}
