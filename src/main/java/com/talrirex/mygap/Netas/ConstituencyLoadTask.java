/*
 * Fills a card's constituency text in two steps. The capitalized name is built on a background
 * thread and kept in a field. It is then written into the card's neta_constituency view in
 * onPostExecute, which runs on the main thread, where views may be changed.
 */
package com.talrirex.mygap.Netas;

import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.widget.TextView;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Candidate;

public class ConstituencyLoadTask extends AsyncTask<Void, Void, Void> {
    final NetaListAdapter adapter;
    Candidate neta;
    CardView card;
    String constituencyName;

    ConstituencyLoadTask(NetaListAdapter adapter, CardView c, Candidate neta) {
        this.adapter = adapter;
        this.card = c;
        this.neta = neta;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        constituencyName = AppHelper.capitalizeWords(neta.getConstituencyName());
        return null;
    }

    protected void onPostExecute(Void result) {
        ((TextView) card.findViewById(R.id.neta_constituency)).setText(constituencyName);
        super.onPostExecute(result);
    }
}
