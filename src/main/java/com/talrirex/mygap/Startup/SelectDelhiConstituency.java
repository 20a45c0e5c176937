/*
 * Lets the user pick a constituency by hand, with ConstituencyLoadTask started on creation to load
 * the list and populateList building the adapter. Search, the done button and list taps are handed
 * to ConstituencyFilterWatcher, ConstituencySaveListener and DelhiConstituencyClickListener, each
 * given this activity. saveSelection records a tracking event with the chosen name, opens the
 * dashboard and closes this screen. The tracker is flushed in onDestroy.
 */
package com.talrirex.mygap.Startup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Constituency;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.MixpanelTracker;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectDelhiConstituency extends android.support.v7.app.AppCompatActivity {

    ListView listView;
    ArrayAdapter<Constituency> adapter;
    Button doneButton;
    List<Constituency> constituencies = new ArrayList<>();
    MixpanelTracker tracker;

    /**
     * Index into the full list; 0 until a row is chosen.
     */
    int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_delhi_constituency);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle(getString(R.string.selectcon));
        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.lv);
        doneButton = (Button) findViewById(R.id.done);
        final EditText searchBox = (EditText) findViewById(R.id.inputSearch);

        new ConstituencyLoadTask(this).execute();

        tracker = new MixpanelTracker(this, ParseUser.getCurrentUser());


        searchBox.addTextChangedListener(new ConstituencyFilterWatcher(this));
        doneButton.setOnClickListener(new ConstituencySaveListener(this));
        listView.setOnItemClickListener(new DelhiConstituencyClickListener(this));


    }

    public void populateList() {
        // With fewer than two entries there is no adapter and no dialog; only a log line is
        // written.
        if (constituencies.size() > 1) {
            adapter = new ArrayAdapter<Constituency>(this, android.R.layout.simple_list_item_single_choice,
                    constituencies);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            Logger.log("no delhi cons", "no delhi cons");
        }
    }

    /**
     * AppHelper.constituency must already be set. If a JSON error occurs, only the property is
     * dropped and the event is still tracked.
     */
    void saveSelection() {

        JSONObject props = new JSONObject();
        try {
            props.put("constituency", AppHelper.constituency.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tracker.track("constituency selected", props);
        // Always continues to the dashboard, whatever screen opened this one.
        Intent intent = new Intent("com.talrirex.mygap.Dashboard.CommonActivity");
        startActivity(intent);

        this.finish();
    }

    /**
     * Maps a filtered item back to its position in the full list by equals; gives 0 when the item
     * is not found.
     */
    int indexOf(Constituency item) {
        for (int i = 0; i < constituencies.size(); i++) {
            if (constituencies.get(i).equals(item)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Flushed here so events still queued are sent before the activity is destroyed.
        tracker.flush();
        super.onDestroy();
    }
}
