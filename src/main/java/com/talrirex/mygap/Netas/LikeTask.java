/*
 * Records a like from the profile screen. onPreExecute runs on the main thread before the
 * background work. It marks the like button selected and disabled and re-enables the dislike
 * button, so the user can still switch. The like code 221 is then sent with the current Parse
 * user.
 */
package com.talrirex.mygap.Netas;

import android.content.Context;
import android.os.AsyncTask;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseUser;

public class LikeTask extends AsyncTask<Void, Void, Void> {
    final NetaProfile profile;
    Context context;

    public LikeTask(NetaProfile profile, Context context) {
        this.profile = profile;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        profile.likeButton.setEnabled(false);
        profile.dislikeButton.setEnabled(true);
        profile.likeButton.setBackgroundResource(R.drawable.thumbsup_selected);
        profile.dislikeButton.setBackgroundResource(R.drawable.thumbsdown_disable);

        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            // A failing vote is only logged locally; the buttons keep the state set in
            // onPreExecute.
            profile.currentNeta.vote(context, ParseUser.getCurrentUser(), 221);
        } catch (Exception e) {
            Logger.log("err", "a", e);
        }

        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

    }
}
