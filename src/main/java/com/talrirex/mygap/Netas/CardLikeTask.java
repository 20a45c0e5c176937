/*
 * Sends a like for one candidate from a list card without blocking the screen. On the main thread,
 * the card's like button is first disabled and switched to its selected image. The vote then runs
 * in the background with the adapter's context and the current Parse user.
 */
package com.talrirex.mygap.Netas;

import android.os.AsyncTask;
import android.widget.Button;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Candidate;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseUser;

public class CardLikeTask extends AsyncTask<Void, Void, Void> {
    final NetaListAdapter adapter;
    Candidate neta;
    Button button;

    CardLikeTask(NetaListAdapter adapter, Candidate neta, Button b) {
        this.adapter = adapter;
        this.neta = neta;
        this.button = b;
    }

    @Override
    protected void onPreExecute() {
        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.thumbsup_selected);

        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            // 221 is the code NetaProfile reads back as a like. A failure is logged both remotely
            // and locally, and the button keeps its selected, disabled look.
            neta.vote(adapter.context, ParseUser.getCurrentUser(), 221);
        } catch (Exception e) {
            Logger.logErrorRemote(adapter.context, e);
            Logger.log("err", "a", e);
        }


        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

    }
}
