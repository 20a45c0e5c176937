/*
 * Shows a mixed feed of issues, posts and questions in a RecyclerView, picking a card layout for
 * each item by its runtime class and filling it in onBindViewHolder. Each interactive view gets
 * its adapter position as a tag and the adapter itself as listener, so onClick and onLongClick
 * dispatch on the view ID and map the tag back into items. Opening an item stores it in a static
 * AppHelper field before starting an activity by action string. Likes, +1 and reports update the
 * button first and leave the server call to the background tasks in this package, and the like
 * tasks read items and context back from the adapter.
 */
package com.talrirex.mygap.feed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talrirex.mygap.R;
import com.talrirex.mygap.Utils.CircleTransform;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.Post;
import com.talrirex.mygap.model.Question;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces so one instance serves every card and button it binds; the
 * only per-view state is the position tag and the button text.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Feed entries in display order; view tags index into it, and PostLikeTask and
     * QuestionLikeTask read it by position from a background thread. May be null, which
     * getItemCount reports as zero.
     */
    List<Object> items;
    /**
     * Used for resources, Picasso loads, the report dialog and every startActivity call;
     * AlertDialog.Builder needs it to be an activity context for the dialog to show.
     */
    Context context;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder;
     * TYPE_OTHER covers any entry that is not an Issue, Post or Question.
     */
    private final int TYPE_ISSUE = 0;
    private final int TYPE_POST = 1;
    private final int TYPE_QUESTION = 2;
    private final int TYPE_OTHER = 3;

    /**
     * Keeps the caller's list reference, so changes the caller makes to it appear after the usual
     * RecyclerView notify calls.
     */
    public FeedAdapter(List<Object> items, Context context) {
        this.items = new ArrayList<>();
        this.items = items;
        this.context = context;
    }

    /**
     * Inflates one of four layouts by view type, and any unknown type gets the see-more header
     * layout. The root of each layout must be a CardView, since every branch casts it.
     */
    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        FeedViewHolder holder = null;
        if (viewType == TYPE_ISSUE) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nearbyissues_row_layout, viewGroup, false);
            holder = new FeedViewHolder((CardView) v);

        } else if (viewType == TYPE_POST) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.post_layout, viewGroup, false);
            holder = new FeedViewHolder((CardView) v);
        } else if (viewType == TYPE_QUESTION) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.discussions_row_layout, viewGroup, false);
            holder = new FeedViewHolder((CardView) v);
        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.see_more_list_header, viewGroup, false);
            holder = new FeedViewHolder((CardView) v);
        }
        return holder;
    }

    /**
     * Fills the card at position i according to its view type. Holders are recycled, so each
     * branch sets every field and visibility it touches on both paths. TYPE_OTHER cards are left
     * exactly as inflated.
     */
    @Override
    public void onBindViewHolder(FeedViewHolder viewHolder, int i) {
        if (getItemViewType(i) == TYPE_ISSUE) {
            final Issue issue = (Issue) items.get(i);
            // An empty title shows the placeholder text; a null title would throw here.
            if (issue.getTitle().equals("")) {
                ((TextView) viewHolder.card.findViewById(R.id.issuetitle)).setText("No Title");
            } else {
                ((TextView) viewHolder.card.findViewById(R.id.issuetitle)).setText(capitalize(issue.getTitle()));
            }
            // only status code 3 shows the solved banner; every other code hides it, as a reused card may still show it
            if (issue.getStatusCode() != 2) {
                if (issue.getStatusCode() == 3) {
                    viewHolder.card.findViewById(R.id.solved_issue_background).setVisibility(View.VISIBLE);
                    ((TextView) viewHolder.card.findViewById(R.id.solved_or_verified_text)).setText(issue.getStatusText());
                } else {
                    viewHolder.card.findViewById(R.id.solved_issue_background).setVisibility(View.GONE);
                }
            } else {
                viewHolder.card.findViewById(R.id.solved_issue_background).setVisibility(View.GONE);
            }
            ((TextView) viewHolder.card.findViewById(R.id.issuedetails)).setText((issue.getContent()));
            ((TextView) viewHolder.card.findViewById(R.id.issueid)).setText("#" + issue.getIssueId());
            ((TextView) viewHolder.card.findViewById(R.id.issuetype)).setText(capitalize(issue.getCategory()));
            ((TextView) viewHolder.card.findViewById(R.id.issuestatus)).setText(issue.getStatusText());
            ((TextView) viewHolder.card.findViewById(R.id.issuestatus)).setTextColor(Color.parseColor(statusColor(issue.getStatusText().toLowerCase())));
            // INVISIBLE hides the constituency field but keeps its space in the layout, unlike
            // GONE.
            viewHolder.card.findViewById(R.id.issue_constituency).setVisibility(View.INVISIBLE);
            ImageView imageView = (ImageView) viewHolder.card.findViewById(R.id.issue_category_icon);
            imageView.setImageDrawable(categoryDrawable(issue.getCategory()));
            // Any exception from the update count is swallowed, so the field keeps whatever text
            // the layout or a recycled card already had.
            try {
                ((TextView) viewHolder.card.findViewById(R.id.num_updates_issue)).setText(issue.getNumUpdates() + "");
            } catch (Exception e) {
            }
            // Prefers the display name and falls back to the username.
            if (issue.hasName()) {
                ((TextView) viewHolder.card.findViewById(R.id.askerName)).setText(issue.getName());
            } else {
                ((TextView) viewHolder.card.findViewById(R.id.askerName)).setText(issue.getUsername());
            }
            // Relative time against now with day resolution, so anything under a week reads as
            // Today, Yesterday or N days ago rather than in hours.
            CharSequence date_string = DateUtils.getRelativeTimeSpanString(issue.getCreatedTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS);
            ((TextView) viewHolder.card.findViewById(R.id.issue_time)).setText(date_string);
            // The tag is the position that onClick and onLongClick parse back into an index; it is
            // rewritten on every bind because the card may have shown another row before.
            viewHolder.card.setTag(i);
            viewHolder.card.setOnClickListener(this);
            viewHolder.card.setOnLongClickListener(this);
            Button share_button = (Button) viewHolder.card.findViewById(R.id.issue_share);
            share_button.setTag(i);
            share_button.setOnClickListener(this);
            viewHolder.card.findViewById(R.id.issue_comment).setOnClickListener(this);
            viewHolder.card.findViewById(R.id.issue_comment).setTag(i);
            Button follow = (Button) viewHolder.card.findViewById(R.id.issue_plusone);
            // An upvoted issue gets a disabled button and no new tag or listener. A disabled
            // button delivers no clicks, so onClick never sees it in this state.
            if (issue.isUpvoted()) {
                follow.setText("+1'd");
                follow.setEnabled(false);
                follow.setTextColor(context.getResources().getColor(R.color.lightblue));
            } else {
                follow.setText("+1");
                follow.setEnabled(true);
                follow.setTextColor(context.getResources().getColor(R.color.darkgrey));
                follow.setTag(i);
                follow.setOnClickListener(this);
            }

            ImageView issue_image = (ImageView) viewHolder.card.findViewById(R.id.issue_card_image);

            // Visibility is set on both paths because a recycled card may still show an earlier
            // issue's image.
            if (issue.hasPicture()) {
                issue_image.setVisibility(View.VISIBLE);
                Picasso.with(context).load(issue.getPictureUrl()).into(issue_image);

            } else {
                issue_image.setVisibility(View.GONE);
            }

            ParseObject owner = issue.getOwner();
            ImageView askerPicture = (ImageView) viewHolder.card.findViewById(R.id.askerPicture);
            // With no owner or no owner picture, the bundled user drawable is loaded so a recycled
            // card does not keep another asker's photo.
            if (owner != null && AppHelper.hasPicture(owner)) {
                Logger.log("UserPic", "available");
                Picasso.with(context).load(AppHelper.getPictureUrl(owner)).into(askerPicture);
            } else {

                Picasso.with(context).load(R.drawable.user).into(askerPicture);

            }

        } else if (getItemViewType(i) == TYPE_POST) {
            // Post cards get a click listener but no long-click listener, so onLongClick never
            // sees them.
            Post post = (Post) items.get(i);

            // post neta name
            TextView net_name = (TextView) viewHolder.card.findViewById(R.id.post_neta_name);
            net_name.setText(AppHelper.capitalizeWords(post.getNeta().getUserName()));

            TextView content = (TextView) viewHolder.card.findViewById(R.id.question_content);
            // The output of AppHelper.linkify is parsed as HTML, so the content is shown as styled
            // text rather than raw markup.
            content.setText(Html.fromHtml(AppHelper.linkify(post.getContent())));

            // set number of updates
            TextView num_updates = (TextView) viewHolder.card.findViewById(R.id.num_updates_post);
            num_updates.setText(post.getNumComments() + "");

            // set number of likes
            TextView num_likes = (TextView) viewHolder.card.findViewById(R.id.num_likes_post);
            num_likes.setText(post.getNumUpvotes() + "");

            // cast date
            CharSequence date_string = DateUtils.getRelativeTimeSpanString(post.getCreatedMillis(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS);

            ((TextView) viewHolder.card.findViewById(R.id.post_time)).setText(date_string);

            // draw graph for post
            new DrawGraphTaskNetas(this, viewHolder.card, post).execute();
            // Both graph tasks start on every bind, including each rebind of a recycled card, and
            // each gets the card and the post.
            new DrawGraphTaskAll(this, viewHolder.card, post).execute();

            // set clicking
            viewHolder.card.setTag(i);
            viewHolder.card.setOnClickListener(this);

            // load picture
            ImageView post_pic = (ImageView) viewHolder.card.findViewById(R.id.post_pic);
            if (post.hasPhoto()) {
                post_pic.setVisibility(View.VISIBLE);

                Picasso.with(context).load(post.getPhotoUrl()).into(post_pic);
            } else {
                post_pic.setVisibility(View.GONE);
            }

            // The like, share and comment buttons all carry the same position tag and route to
            // onClick, which tells them apart by view ID.
            Button like_post = (Button) viewHolder.card.findViewById(R.id.post_like);
            like_post.setTag(i);
            like_post.setOnClickListener(this);
            ImageView like_post_image = (ImageView) viewHolder.card.findViewById(R.id.post_like_image);

            Button share_post = (Button) viewHolder.card.findViewById(R.id.post_share);
            share_post.setTag(i);
            share_post.setOnClickListener(this);

            Button comment_post = (Button) viewHolder.card.findViewById(R.id.post_comment);
            comment_post.setTag(i);
            comment_post.setOnClickListener(this);

            // The liked state is shown by text, color and icon. onClick reads the text, not the
            // post, to choose the toggle direction, so these two texts must match the ones it
            // checks.
            if (post.isUpvoted()) {
                like_post.setText("LIKED");
                like_post.setTextColor(context.getResources().getColor(R.color.lightblue));
                like_post_image.setImageDrawable(context.getResources().getDrawable(R.drawable.like_post));
            } else {
                like_post.setText("LIKE");
                like_post.setTextColor(context.getResources().getColor(R.color.darkgrey));
                like_post_image.setImageDrawable(context.getResources().getDrawable(R.drawable.like_post_grey));
            }

            // set remaining images
            ImageView neta_image = (ImageView) viewHolder.card.findViewById(R.id.post_neta_image);
            // Neta photos are cropped through CircleTransform; the fallback user icon is loaded
            // without it.
            if (post.hasNetaPhoto()) {
                Picasso.with(context).load(post.getNetaPhotoUrl()).transform(new CircleTransform()).into(neta_image);
            } else {
                Picasso.with(context).load(R.drawable.user).into(neta_image);
            }
            neta_image.setTag(i);
            neta_image.setOnClickListener(this);
        } else if (getItemViewType(i) == TYPE_QUESTION) {
            // The question layout reuses the IDs post_neta_name and question_content for the asker
            // name and the body.
            Question question = (Question) items.get(i);
            ((TextView) viewHolder.card.findViewById(R.id.question_title)).setText(question.getTitle());

            ((TextView) viewHolder.card.findViewById(R.id.question_content)).setText(question.getContent());

            ((TextView) viewHolder.card.findViewById(R.id.post_neta_name)).setText(AppHelper.capitalizeWords(question.getAskerUsername()));
            ((TextView) viewHolder.card.findViewById(R.id.num_updates_discussion)).setText(question.getNumAnswers() + "");

            viewHolder.card.setTag(i);
            viewHolder.card.setOnClickListener(this);

            // Started on every bind, like the post graph tasks.
            new DrawGraphTaskQuestion(this, viewHolder.card, question).execute();

            Button like_question = (Button) viewHolder.card.findViewById(R.id.question_like);
            like_question.setTag(i);
            like_question.setOnClickListener(this);

            Button comment_question = (Button) viewHolder.card.findViewById(R.id.question_comment);
            comment_question.setTag(i);
            comment_question.setOnClickListener(this);

            // The button text doubles as the like state that onClick toggles on; here it only
            // mirrors isUpvoted, with no icon or color change.
            if (question.isUpvoted()) {
                like_question.setText("Unlike");
            } else {
                like_question.setText("Like");
            }

        }
    }

    /**
     * Tests the runtime class in Issue, Post, Question order; any other object, null included,
     * maps to TYPE_OTHER.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Issue)
            return TYPE_ISSUE;
        else if (items.get(position) instanceof Post)
            return TYPE_POST;
        else if (items.get(position) instanceof Question)
            return TYPE_QUESTION;
        else
            return TYPE_OTHER;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * Dispatches on the clicked view's ID and parses the position tag set in onBindViewHolder back
     * into an index. The open handlers set a static AppHelper field before starting the activity,
     * because the intents carry no extras.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.post_card_view) {
            // go to post page
            int pos = Integer.parseInt(((CardView) view).getTag().toString());
            // A failed cast or a missing activity for the action is swallowed here, so the tap
            // does nothing.
            try {
                AppHelper.currentPost = (Post) items.get(pos);
                Intent x = new Intent("com.talrirex.mygap.Single_Post_Page");
                context.startActivity(x);
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.discussion_card_view) {
            // This path has no try, so a failed cast or activity start propagates out of the
            // click.
            int pos = Integer.parseInt(((CardView) view).getTag().toString());
            AppHelper.currentQuestion = (Question) items.get(pos);
            Intent x = new Intent("com.talrirex.mygap.Single_Question_Page");
            context.startActivity(x);
        } else if (view.getId() == R.id.issues_listview_cardview) {
            int pos = Integer.parseInt(((CardView) view).getTag().toString());
            try {
                AppHelper.currentIssue = (Issue) items.get(pos);
                Intent x = new Intent("com.talrirex.mygap.Single_Issue_Page");
                context.startActivity(x);
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.post_like) {
            // like the post
            Button button = (Button) view;
            // The icon is looked up in the button's parent, so in post_layout it must sit inside
            // that same parent.
            ImageView post_like_image = (ImageView) ((View) view.getParent()).findViewById(R.id.post_like_image);
            int pos = Integer.parseInt(button.getTag().toString());
            // The current text picks the direction: LIKE becomes LIKED and the task gets true,
            // while any other text, in practice LIKED, returns to LIKE with false. The UI changes
            // before the server call, and the task keeps the button disabled until the call
            // finishes.
            if (button.getText().toString().equalsIgnoreCase("LIKE")) {
                button.setText("LIKED");
                button.setTextColor(context.getResources().getColor(R.color.lightblue));
                post_like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.like_post));
                new PostLikeTask(this, pos, button, true).execute();
            } else {
                button.setText("LIKE");
                button.setTextColor(context.getResources().getColor(R.color.darkgrey));
                post_like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.like_post_grey));
                new PostLikeTask(this, pos, button, false).execute();
            }
        } else if (view.getId() == R.id.post_share) {
            // share the post
            Button button = (Button) view;
            int pos = Integer.parseInt(button.getTag().toString());
            Post post = (Post) items.get(pos);
            String content;
            // Content under 100 characters is trimmed and sent whole, and longer content is cut to
            // its first 100 characters without trimming. A 250-character post shares characters 0
            // to 99, and a post of exactly 100 takes the substring path and goes out unchanged.
            if (post.getContent().length() < 100) {
                content = post.getContent().trim();
            } else {
                content = post.getContent().substring(0, 100);
            }
            // The message is the capitalized neta name, the excerpt and a fixed invitation line.
            // It is sent as plain text to whichever app handles ACTION_SEND.
            String text = AppHelper.capitalizeWords(post.getNeta().getUserName())
                    + " posted " + content + "\n"
                    + "Join the discussion on the Civic Voice app here https://play.google.com/store/apps/details?id=com.talrirex.mygap&hl=en";
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, text);
            share.setType("text/plain");
            context.startActivity(share);
        } else if (view.getId() == R.id.post_comment) {
            // comments for post
            int pos = Integer.parseInt(((Button) view).getTag().toString());
            AppHelper.currentPost = (Post) items.get(pos);
            Intent x = new Intent("com.talrirex.mygap.Post_Comments");
            context.startActivity(x);
        } else if (view.getId() == R.id.post_neta_image) {
            // display neta details
            int pos = Integer.parseInt(((ImageView) view).getTag().toString());
            // Opens the profile of the post's neta rather than the post itself.
            AppHelper.currentProfile = ((Post) items.get(pos)).getNeta();
            Intent x = new Intent("com.talrirex.mygap.PROFILE");
            context.startActivity(x);
        } else if (view.getId() == R.id.issue_share) {
            // share the issue
            Button button = (Button) view;
            int pos = Integer.parseInt(button.getTag().toString());
            Issue issue = (Issue) items.get(pos);

            // Issue shares are built from the issue number and title only, with no length limit on
            // the title.
            String content = issue.getTitle();
            String text = "Are you also facing this issue about #" + issue.getIssueId() + " " + content +
                    "\taround you? You should join me\n"
                    + " http://issues.example/issue.html?id=" + issue.getIssueId();
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, text);
            share.setType("text/plain");
            context.startActivity(share);
        } else if (view.getId() == R.id.issue_comment) {
            // Only IllegalArgumentException is caught. That includes a NumberFormatException from
            // parsing the tag, but not a missing activity for the action.
            try {
                Button button = (Button) view;
                int pos = Integer.parseInt(button.getTag().toString());
                AppHelper.currentIssue = (Issue) items.get(pos);
                Intent x = new Intent("com.talrirex.mygap.Comments.Issue_Comments");
                context.startActivity(x);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.issue_plusone) {
            try {
                Button follow = (Button) view;
                // The button shows +1'd and is disabled before either task runs. Two independent
                // tasks then record the upvote and a follow for the current user.
                follow.setText("+1'd");
                follow.setEnabled(false);
                follow.setTextColor(context.getResources().getColor(R.color.lightblue));
                int pos = Integer.parseInt(follow.getTag().toString());
                Issue issue = (Issue) items.get(pos);
                new PlusOneIssueTask(this, context, issue, follow).execute();
                new FollowIssueTask(this, context, issue).execute();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.question_like) {
            Button button = (Button) view;
            int pos = Integer.parseInt(button.getTag().toString());
            // Same text-driven toggle as the post like: Like becomes Unlike and the task gets
            // true, while any other text becomes Like with false.
            if (button.getText().toString().equalsIgnoreCase("Like")) {
                button.setText("Unlike");
                new QuestionLikeTask(this, pos, button, true).execute();
            } else {
                button.setText("Like");
                new QuestionLikeTask(this, pos, button, false).execute();
            }
        } else if (view.getId() == R.id.question_comment) {
            // comments for question
            try {
                int pos = Integer.parseInt(((Button) view).getTag().toString());
                AppHelper.currentQuestion = (Question) items.get(pos);
                Intent x = new Intent("com.talrirex.mygap.Single_Comment");
                context.startActivity(x);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uppercases only the first character and leaves the rest as is, so road works becomes Road
     * works; an empty string comes back unchanged and null throws.
     */
    public String capitalize(String s) {
        if (s.isEmpty()) return s;
        StringBuilder sb = new StringBuilder(s);
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        return sb.toString();
    }

    /**
     * Maps lowercased status text to a hex string for Color.parseColor by exact match. The caller
     * lowercases first, so Open matches open, but any other text, such as in progress, gets
     * #000000.
     */
    public String statusColor(String statusText) {
        if (statusText.equals("open"))
            return "#fbb82d";
        else if (statusText.equals("progress"))
            return "#00B6A5";
        else if (statusText.equals("review"))
            return "#1E91D0";
        else if (statusText.equals("closed"))
            return "#0E629B";
        else return "#000000";

    }

    /**
     * Looks up the drawable whose name equals the category, so water resolves to the water
     * drawable. Unknown categories, empty text included, get the road icon, and null throws.
     */
    public Drawable categoryDrawable(String category) {
        if (category.equals("road"))
            return context.getResources().getDrawable(context.getResources().getIdentifier("road", "drawable", context.getPackageName()));
        else if (category.equals("water"))
            return context.getResources().getDrawable(context.getResources().getIdentifier("water", "drawable", context.getPackageName()));
        else if (category.equals("electricity"))
            return context.getResources().getDrawable(context.getResources().getIdentifier("electricity", "drawable", context.getPackageName()));
        else if (category.equals("law"))
            return context.getResources().getDrawable(context.getResources().getIdentifier("law", "drawable", context.getPackageName()));
        else if (category.equals("sanitation"))
            return context.getResources().getDrawable(context.getResources().getIdentifier("sanitation", "drawable", context.getPackageName()));
        else if (category.equals("transportation"))
            return context.getResources().getDrawable(context.getResources().getIdentifier("transportation", "drawable", context.getPackageName()));
        else
            return context.getResources().getDrawable(context.getResources().getIdentifier("road", "drawable", context.getPackageName()));
    }

    /**
     * Only the issue card handles long presses: it opens the report dialog and returns true to
     * consume the event. Any other view returns false so normal handling continues.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.issues_listview_cardview) {
            int pos = Integer.parseInt(view.getTag().toString());
            showReportDialog((Issue) items.get(pos));
            return true;
        }
        return false;
    }

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog, so it
     * closes only through its two buttons. Report Abuse hands the issue to ReportAbuseListener,
     * and Cancel uses CancelClickListener.
     */
    private void showReportDialog(final Issue issue) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you wish to report this issue for abuse?")
                .setCancelable(false)
                .setPositiveButton("Report Abuse", new ReportAbuseListener(this, issue))
                .setNegativeButton("Cancel", new CancelClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
