/*
 * Sends a question like or unlike for the current Parse user in the background, keeping the
 * triggering button disabled until the call returns. The feed adapter has already swapped the
 * button between Like and Unlike before starting it.
 */
package com.talrirex.mygap.feed;

import android.os.AsyncTask;
import android.widget.Button;

import com.talrirex.mygap.model.Question;
import com.parse.ParseException;
import com.parse.ParseUser;

public class QuestionLikeTask extends AsyncTask<Void, Void, Void> {
    final FeedAdapter owner;
    int questionPosition;
    Button button;
    boolean liked;

    QuestionLikeTask(FeedAdapter feed, int questionPosition, Button button, boolean liked) {
        owner = feed;
        this.questionPosition = questionPosition;
        this.button = button;
        this.liked = liked;
    }

    @Override
    protected void onPreExecute() {
        button.setEnabled(false);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Reads the question from the adapter's list by its bound position at run time. A
            // wrong type or an out-of-range index is not caught here and escapes the task.
            Question question = (Question) owner.items.get(questionPosition);
            if (liked) {
                question.setUpvoted(owner.context, ParseUser.getCurrentUser(), true);
            } else {
                question.setUpvoted(owner.context, ParseUser.getCurrentUser(), false);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Runs on the UI thread after the call, success or not, so the button can be pressed again.
     */
    @Override
    protected void onPostExecute(Void v) {
        button.setEnabled(true);
        super.onPostExecute(v);
    }

}
