/*
 * Turns a mixed list into RecyclerView rows: each Candidate becomes a neta card, and any other
 * object becomes the sign-up header. Binding a card fills the name, constituency, like and claim
 * counts, a score badge from averageScore and scoreBackground, and the photo through Picasso. It
 * also tags the card and its like button with the row's position. One onClick serves every row and
 * picks its action by view id: a card starts the PROFILE activity, the like button starts a
 * CardLikeTask, and the header button starts the sign-up activity.
 */
package com.talrirex.mygap.Netas;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.talrirex.mygap.model.Candidate;
import com.talrirex.mygap.model.Logger;

import java.text.DecimalFormat;
import java.util.List;

public class NetaListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    Context context;
    List<Object> items;
    /**
     * Snapshot of the list size at construction; only the header text reads it, so items added
     * later do not change it. LoadNetasTask builds the adapter after adding the header and the
     * loaded candidates, so with none loaded this is 1.
     */
    int itemCount;
    private final int viewTypeHeader = 0;
    private final int viewTypeNeta = 1;

    public NetaListAdapter(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
        this.itemCount = items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a Candidate, such as the header string, falls through to the header
        // type.
        int type = viewTypeHeader;
        if (items.get(position) instanceof Candidate) {
            type = viewTypeNeta;
        }
        return type;
    }

    @Override
    public NetaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNetaViewHolder(parent, viewType);
    }

    /**
     * Both layouts are cast to CardView, so each layout's root view must be a CardView or this
     * throws ClassCastException.
     */
    public NetaViewHolder createNetaViewHolder(ViewGroup parent, int viewType) {
        NetaViewHolder result;
        if (viewType == viewTypeNeta) {
            View netaCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.neta_row_layout, parent, false);
            result = new NetaViewHolder((CardView) netaCard);
        } else {
            View netaCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.neta_signup_header, parent, false);
            result = new NetaViewHolder((CardView) netaCard);
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createNetaViewHolder is the only place this adapter's holders are
        // made.
        bindNetaViewHolder((NetaViewHolder) holder, position);
    }

    public void bindNetaViewHolder(NetaViewHolder holder, int position) {
        if (getItemViewType(position) == viewTypeNeta) {
            Logger.log("de", "8");
            Candidate currentNeta = (Candidate) items.get(position);
                    Logger.log("TalriRex", "holder setting text");
                    ((TextView) holder.cardView.findViewById(R.id.netaname)).setText(capitalize(currentNeta.getUserName()));
                    ((TextView) holder.cardView.findViewById(R.id.neta_constituency)).setText(AppHelper.capitalizeWords(currentNeta.getConstituencyName()));
            ((TextView) holder.cardView.findViewById(R.id.no_voters)).setText("" + currentNeta.getNumLikes());
            ((TextView) holder.cardView.findViewById(R.id.no_actions)).setText("" + currentNeta.getNumClaimed());

            int likes = currentNeta.getNumLikes();
            int dislikes = currentNeta.getNumDislikes();
            TextView scoreTextView = (TextView) holder.cardView.findViewById(R.id.ma_score);
            // With no votes this is 0f/0f, which gives NaN rather than an exception, so the score
            // text is left blank.
            float avg = averageScore(likes, dislikes);
            // The pattern keeps at most one decimal and drops a trailing zero: 11/3 shows as 3.7
            // and 5.0 as 5.
            DecimalFormat decimalFormat = new DecimalFormat("##.#");
            scoreTextView.setText(Float.isNaN(avg) ? "" : decimalFormat.format(avg));

            Drawable bg = scoreBackground(avg);
            scoreTextView.setBackgroundDrawable(bg);
            Button likeButton = (Button) holder.cardView.findViewById(R.id.like);
            likeButton.setOnClickListener(this);
            // The position tag lets onClick find this row's Candidate in items; the card gets the
            // same tag below.
            likeButton.setTag(position);
            Logger.log("code", String.valueOf(currentNeta.getVoteState()));

            ImageView profilePictureView = (ImageView) holder.cardView.findViewById(R.id.Profile_picture);
            if (currentNeta.hasPhoto()) {
                Logger.log("netpic", "true");
                Picasso.with(context).load(currentNeta.getPhotoUrl()).transform(new CircleTransform()).into(profilePictureView);
            } else {
                Picasso.with(context).load(R.drawable.user).into(profilePictureView);
            }
            // Sets the constituency text again from a background task; the text set above stays
            // until that task finishes.
            ConstituencyLoadTask constituencyLoadTask = new ConstituencyLoadTask(this, holder.cardView, currentNeta);
            constituencyLoadTask.execute();
            holder.cardView.setOnClickListener(this);
            holder.cardView.setTag(position);
        } else {
            Button netaSignupButton = (Button) holder.cardView.findViewById(R.id.neta_signup_button);
            netaSignupButton.setOnClickListener(this);
            // A count of 1 or less means the header is the only row, so the header shows the
            // first-sign-up message instead.
            if(itemCount<=1){
                TextView headerTextView = (TextView) holder.cardView.findViewById(R.id.signup_neta_header);
                headerTextView.setText("Currently there are no netas in your area.\nWhy don't you be the first changemaker?");
            }
        }
    }

    /**
     * Weighted mean with a like worth 5 and a dislike worth 1: 3 likes and 1 dislike give (15 + 1)
     * / 4 = 4.0, and only dislikes give 1.0. The weighted sum is computed in int before it becomes
     * a float.
     */
    public Float averageScore(int likes, int dislikes) {
        float avg;
        float totalScore = 5 * likes + 1 * dislikes;
        float numReview = likes + dislikes;

        avg = totalScore / numReview;

        Log.d("ma", avg + " " + likes + " " + dislikes + " " + totalScore + " " + numReview);
        return avg;
    }

    /**
     * Rounds before comparing: 3.5 becomes 4 (green), 1.5 becomes 2 (yellow) and 1.4 becomes 1
     * (red). A row with no votes (NaN) shows yellow, the layout's own badge.
     */
    public Drawable scoreBackground(Float avgScore) {
        Drawable back = null;
        // Math.round(Float.NaN) is 0, so without the isNaN test below a row with no votes would
        // fall through to red.
        int score = Math.round(avgScore);
        if (score >= 4) {
            Log.d("colour", "green");
            back = context.getResources().getDrawable(R.drawable.circular_background_green);
        } else if (score >= 2 || avgScore.isNaN()) {
            Log.d("colour", "yellow");
            back = context.getResources().getDrawable(R.drawable.circular_background_yellow);
        } else {
            Log.d("colour", "red");
            back = context.getResources().getDrawable(R.drawable.circular_background_red);
        }

        return back;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public String capitalize(String netaName) {
        StringBuilder name = new StringBuilder(netaName);
        // Expects a non-empty name; an empty string makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        name.setCharAt(0, Character.toUpperCase(name.charAt(0)));
        return name.toString();
    }

    @Override
    public void onClick(View view) {
        // The three checks are separate ifs, but the ids differ, so at most one branch runs per
        // click.
        if (view.getId() == R.id.issues_listview_cardview) {
            int position = Integer.parseInt(view.getTag().toString());
            // The chosen candidate is handed over through the static AppHelper.currentProfile,
            // which NetaProfile reads in onCreate, so it has to be set before startActivity.
            AppHelper.currentProfile = (Candidate) items.get(position);
            Intent intent = new Intent("com.talrirex.mygap.PROFILE");
            context.startActivity(intent);
        }

        if (view.getId() == R.id.like) {
            Button likeButton = (Button) view;
            int position = Integer.parseInt(likeButton.getTag().toString());
            Candidate neta = (Candidate) items.get(position);
            View rootview = likeButton.getRootView();
            Logger.log("rootview", rootview.getClass().toString());
            final Button dislikeButton = (Button) rootview.findViewById(R.id.dislike);
            CardLikeTask likeTask = new CardLikeTask(this, neta, likeButton);
            likeTask.execute();
        }
        if (view.getId() == R.id.neta_signup_button) {
            // Implicit intent by action name; if no activity declares this action, startActivity
            // throws ActivityNotFoundException.
            Intent intent = new Intent("com.talrirex.mygap.Profile.NetaSignUp");
            context.startActivity(intent);
        }

    }
}
