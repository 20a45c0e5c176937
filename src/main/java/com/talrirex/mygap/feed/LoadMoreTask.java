package com.talrirex.mygap.feed;

import android.os.AsyncTask;

import com.talrirex.mygap.model.Logger;
import com.parse.ParseException;

import java.util.ArrayList;

/**
 * Appends the next batch of 8 from owner.feed and moves the placeholder to the new end.
 */
public class LoadMoreTask extends AsyncTask<Void, Void, Void> {

    final TimelineFragment owner;

    ArrayList<Object> fetched = new ArrayList<>();
    int oldCount, newCount;
    boolean fromCache;

    public LoadMoreTask(TimelineFragment owner) {
        this.owner = owner;

    }

    @Override
    protected void onPreExecute() {
        try {

            int lastIndex = (owner.items.size() - 1);
            Logger.log("removeIndex", "" + lastIndex);
            // An empty list makes this throw, and the exception is ignored. A list restored from the
            // cache has no placeholder: it ends with a real item and shows the first batch.
            fromCache = owner.items.get(lastIndex).getClass() != Object.class;
            if (!fromCache) owner.items.remove(lastIndex); // drop the trailing placeholder item
        } catch (Exception e) {

        }
        // Size without the placeholder, compared after the fetch to see whether anything arrived.
        oldCount = owner.items.size();

        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            if (fromCache) owner.feed.loadBatch(8); // the first batch is shown already
            fetched.addAll(owner.feed.loadBatch(8));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        owner.items.addAll(fetched);
        newCount = owner.items.size();

        Logger.log("nsizes", newCount + " " + oldCount);

        // Only a batch that adds items restores the placeholder and hasMore, e.g. 16 + 8 = 24,
        // then 25. An empty or failed batch leaves hasMore false, so paging stops. The adapter is
        // told either way, since onPreExecute removed the placeholder.
        if (newCount > oldCount) {
            owner.items.add(new Object());
            owner.hasMore = true;
        }
        owner.adapter.notifyDataSetChanged();

        Logger.log("list", "see more task end" + owner.items.size());

        super.onPostExecute(aVoid);
    }
}
