/*
 * Activity showing one question with its asker, content, answer count and answers, plus like,
 * follow and comment buttons. onCreate picks the question, then setupViews binds the views and,
 * when the question has answers, starts LoadAnswersTask, which later fills comments and calls
 * showComments. Like and follow change the button label first and then save the new state
 * synchronously on the UI thread. The comment button passes the question through
 * AppHelper.currentQuestion to an activity started by action string.
 */
package com.talrirex.mygap.SingleView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Answer;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.Question;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.List;

public class Single_Question_Page extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    TextView questionTitle;
    TextView questionContent;
    TextView netaName;
    TextView commentsHeader;
    TextView updatesCount;

    /**
     * The question shown by this page; it is shared with LoadAnswersTask, which loads answers into
     * it.
     */
    Question discussion;
    LinearLayout commentsLayout;
    /**
     * Set by LoadAnswersTask from discussion.answers and read by showComments; it stays null until
     * that task's background step assigns it.
     */
    List<Answer> comments;
    ProgressBar progressBar;

    Button likeButton;
    Button followButton;
    Button commentButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_view_question_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle("Discussion Details");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A "push" launch shows the first locally pinned question. If none is pinned, the load
        // throws ParseException, or there is no extra, AppHelper.currentQuestion is used instead.
        discussion = null;
        if (getIntent().getBooleanExtra("push",false)){
            try {
                List<Question> pinned = Question.loadPinned(this);
                if (!pinned.isEmpty()) discussion = pinned.get(0);
            } catch (ParseException e) {
                Logger.log("push", "push error", this, e);
            }
        }
        if (discussion == null) {
            discussion = AppHelper.currentQuestion;
        }
        // When no question is found, setupViews is skipped, which leaves every view field null and
        // attaches no listeners.
        if (discussion != null) {
            setupViews();
        }
    }

    private void setupViews(){
        netaName = (TextView)findViewById(R.id.post_neta_name);
        questionContent = (TextView)findViewById(R.id.question_content);
        questionTitle = (TextView)findViewById(R.id.question_title);
        commentsHeader = (TextView)findViewById(R.id.comments_total_header);
        updatesCount = (TextView)findViewById(R.id.num_updates_discussion);

        progressBar = (ProgressBar)findViewById(R.id.loading_post_updates_progress_bar);

        commentsLayout = (LinearLayout)findViewById(R.id.ll);

        likeButton = (Button)findViewById(R.id.question_like);
        followButton = (Button)findViewById(R.id.question_follow);
        commentButton = (Button)findViewById(R.id.question_comment);

        likeButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);

        // num stays 0 if getNumAnswers throws a NullPointerException, which sends the page down
        // the no-answers branch.
        int num = 0;
        try {
            num = discussion.getNumAnswers();
        } catch(NullPointerException ex) {}
        updatesCount.setText(num + "");

        // With 4 answers the header reads "Loading 4 answers" until LoadAnswersTask replaces it
        // with "Showing 4 answers".
        if (num != 0) {
            commentsHeader.setText("Loading "+num+" answers");
            new LoadAnswersTask(this, this).execute();
        }
        else {
            LinearLayout view = (LinearLayout) findViewById(R.id.ll);
            view.setVisibility(View.INVISIBLE);
            // This uses append rather than setText, so any text the layout already gives the
            // header comes first.
            commentsHeader.append("No answers to Show");
        }
        // The three text views are filled only when content, title and asker name are all present;
        // otherwise they keep their layout text.
        if (discussion.getContent()!=null && discussion.getTitle()!=null && discussion.getAskerUsername()!=null) {
            questionContent.setText(discussion.getContent());
            questionTitle.setText(discussion.getTitle());
            netaName.setText(AppHelper.capitalizeWords(discussion.getAskerUsername()));
        }
        // Button labels otherwise keep whatever the layout sets, and onClick relies on "Like" and
        // "Follow" being the exact labels for the not-yet-chosen state.
        if (discussion.isUpvoted()) likeButton.setText("Unlike");
        if (discussion.isFollowed()) followButton.setText("Unfollow");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.question_like) {
            // The button label is the only record of the current state: "Like" means not yet
            // upvoted, and any other text means upvoted and is handled as an unlike. The label
            // flips before the save and is not restored if setUpvoted throws.
            if (likeButton.getText().toString().equals("Like")) {
                likeButton.setText("Unlike");
                try {
                    discussion.setUpvoted(this, ParseUser.getCurrentUser(), true);
                } catch (IllegalArgumentException | ParseException e) {
                    e.printStackTrace();
                }
            } else {
                likeButton.setText("Like");
                try {
                    discussion.setUpvoted(this, ParseUser.getCurrentUser(), false);
                } catch (IllegalArgumentException | ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        if (v.getId() == R.id.question_follow) {
            // This is the same label-driven toggle as liking, with "Follow" as the unfollowed
            // label.
            if (followButton.getText().toString().equals("Follow")) {
                followButton.setText("Unfollow");
                try {
                    discussion.setFollowed(this, ParseUser.getCurrentUser(), true);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                followButton.setText("Follow");
                try {
                    discussion.setFollowed(this, ParseUser.getCurrentUser(), false);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        if (v.getId() == R.id.question_comment) {
            // The question goes through this static field because the intent carries no extras.
            AppHelper.currentQuestion = discussion;
            // Started by action string, so the target activity is resolved through intent filters.
            startActivity(new Intent("com.talrirex.mygap.Discussion_Comments"));
        }
    }

    /**
     * Inflates one comment row per answer and appends it to commentsLayout, so callers clear the
     * layout first to avoid duplicate rows, as LoadAnswersTask does. Requires comments to be
     * non-null.
     */
    final void showComments() {
        int i = 0;
        while (i < comments.size())
        {
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.comment_list_right, null, false);
            TextView commentContent = (TextView)layout.findViewById(R.id.comment_content);
            TextView commentUsername = (TextView)layout.findViewById(R.id.comment_username);

            commentContent.setText(comments.get(i).getContent());
            commentUsername.setText(AppHelper.capitalizeWords(comments.get(i).getAuthorName()));

            // Each row is added with match-parent width and height.
            commentsLayout.addView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ++i;
        }
    }
}
