/*
 * Shows one candidate's profile, taken from AppHelper.currentProfile, and lets the user like or
 * dislike them. onCreate copies that candidate into the static currentNeta and marks the button
 * that matches the stored vote. It then fills the counts, score badge, bio, photo and name. Button
 * clicks start LikeTask or DislikeTask, which read currentNeta and the button fields through this
 * activity.
 */
package com.talrirex.mygap.Netas;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

public class NetaProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it is shared across instances; each onCreate overwrites it with the current
     * AppHelper.currentProfile.
     */
    static Candidate currentNeta;
    ImageView profilePicture;
    TextView nameView, likeCountView, dislikeCountView, scoreView, bioView;
    Button likeButton, dislikeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.constant_profile);
        // AppHelper.currentProfile must be set before this activity starts, because the count and
        // bio calls below sit outside any try.
        currentNeta = AppHelper.currentProfile;
        likeButton = (Button) findViewById(R.id.like);
        dislikeButton = (Button) findViewById(R.id.dislike);
        likeCountView = (TextView) findViewById(R.id.like_count);
        dislikeCountView = (TextView) findViewById(R.id.dislike_count);
        scoreView = (TextView) findViewById(R.id.ma_score);
        bioView = (TextView) findViewById(R.id.bio);
        // If reading the vote state fails, the error is logged and both buttons keep the layout's
        // default look.
        try {
            int code = currentNeta.getVoteState();
            Logger.log("code", String.valueOf(code));

            // vote codes: 221 is a like, 222 a dislike
            if (code == 222) {
                Logger.log("like", String.valueOf(code));
                dislikeButton.setBackgroundResource(R.drawable.thumbsdown_selected);
                likeButton.setBackgroundResource(R.drawable.thumbsup_disabled);
            } else if (code == 221) {
                Logger.log("dislike", String.valueOf(code));
                likeButton.setBackgroundResource(R.drawable.thumbsup_selected);
                dislikeButton.setBackgroundResource(R.drawable.thumbsdown_disable);
            } else {
                Logger.log("neutral", String.valueOf(code));
            }
        } catch (Exception e) {
            Logger.log("err", "code\t", e);
        }
        int likeValue = currentNeta.getNumLikes();
        int dislikeValue = currentNeta.getNumDislikes();
        likeCountView.setText(likeValue + "");
        dislikeCountView.setText(dislikeValue + "");
        // Same weighting as NetaListAdapter.averageScore: 2 likes and 2 dislikes give 12 / 4 =
        // 3.0, shown as 3 on a yellow badge. No votes give NaN and a blank score.
        float avg = averageScore(likeValue, dislikeValue);
        DecimalFormat decimalFormat = new DecimalFormat("##.#");
        scoreView.setText(Float.isNaN(avg) ? "" : decimalFormat.format(avg));
        Drawable bg = scoreBackground(avg);
        scoreView.setBackgroundDrawable(bg);
        bioView.setText(currentNeta.getBio());
        nameView = (TextView) findViewById(R.id.netaname);
        profilePicture = (ImageView) findViewById(R.id.Profile_picture);
        // Without a photo the ImageView keeps whatever the layout sets, whereas the list card
        // loads a placeholder.
        if (currentNeta.hasPhoto()) {
            Logger.log("netpic", "true");
            Picasso.with(this).load(currentNeta.getPhotoUrl()).transform(new CircleTransform()).into(profilePicture);
        }
        ImageView cpp = (ImageView) findViewById(R.id.cover_pic);
        // A failure here is printed and setup goes on, so the vote buttons below still get their
        // listeners.
        try {
            cpp.setImageResource(R.drawable.aap_logo);

            nameView.setText(AppHelper.capitalizeWords(currentNeta.getUserName()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        likeButton.setOnClickListener(this);
        dislikeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Each task disables the pressed button and re-enables the other, so the user can switch
        // between like and dislike.
        if (view.getId() == R.id.like) {
            LikeTask likeTask = new LikeTask(this, this);
            likeTask.execute();
        }
        if (view.getId() == R.id.dislike) {
            DislikeTask dislikeTask = new DislikeTask(this, this);
            dislikeTask.execute();
        }

    }

    public Float averageScore(int likes, int dislikes) {
        float avg;
        float totalScore = 5 * likes + 1 * dislikes;
        float numReview = likes + dislikes;

        avg = totalScore / numReview;


        Log.d("ma", avg + " " + likes + " " + dislikes + " " + totalScore + " " + numReview);
        return avg;
    }

    /**
     * Compares the raw average, while NetaListAdapter rounds first, so 3.6 is yellow here. NaN
     * (no votes) gets yellow, the layout's own badge.
     */
    public Drawable scoreBackground(float avgScore) {
        // Bounds are strict: exactly 3.8 is yellow and exactly 2.0 is red.
        Drawable back;
        if (avgScore > 3.8) {
            back = getResources().getDrawable(R.drawable.circular_background_green);
        } else if (avgScore > 2 || Float.isNaN(avgScore)) {
            back = getResources().getDrawable(R.drawable.circular_background_yellow);
        } else {
            back = getResources().getDrawable(R.drawable.circular_background_red);
        }

        return back;
    }
}
