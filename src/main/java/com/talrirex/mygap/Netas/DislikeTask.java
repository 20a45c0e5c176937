/*
 * Records a dislike from the profile screen. onPreExecute runs on the main thread before the
 * background work. It marks the dislike button selected and disabled and re-enables the like
 * button, so the user can still change their vote. The dislike code 222 is then sent with the
 * current Parse user.
 */
package com.talrirex.mygap.Netas;

import android.content.Context;
import android.os.AsyncTask;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseUser;

public class DislikeTask extends AsyncTask<Void, Void, Void> {
    final NetaProfile profile;
    Context context;

    public DislikeTask(NetaProfile profile, Context context) {
        this.profile = profile;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        profile.dislikeButton.setEnabled(false);
        profile.likeButton.setEnabled(true);
        profile.dislikeButton.setBackgroundResource(R.drawable.thumbsdown_selected);
        profile.likeButton.setBackgroundResource(R.drawable.thumbsup_disabled);

        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            // A failing vote is only logged locally; the buttons keep the state set in
            // onPreExecute.
            profile.currentNeta.vote(context, ParseUser.getCurrentUser(), 222);
        } catch (Exception e) {
            Logger.log("err", "a", e);
        }

        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

    }
}
