/*
 * Shows a single-choice list of constituencies for the user to pick an area, filtered by the
 * search box and confirmed with the done button. LoadConstituenciesTask fills the shared
 * constituencies list off the main thread and then calls populateList, which creates the adapter.
 * SearchTextWatcher filters that adapter, so the search box stays disabled until loading ends.
 * ConstituencyItemClickListener records selectedIndex, and DoneClickListener reads it, stores the
 * choice and calls finishSelection.
 */
package com.talrirex.mygap.Startup;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Constituency;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick an area from the nearby constituencies followed by all the others.
 * DoneClickListener stores the pick in AppHelper.constituency.
 */
public class ChangeConstituency extends android.support.v7.app.AppCompatActivity {

    ListView listView;
    ArrayAdapter<Constituency> adapter;
    Button doneButton;
    /**
     * Set from the "activity" extra; Boolean.parseBoolean gives true only for "true" in any letter
     * case, so a missing or other value leaves false.
     */
    boolean fromDashboard = false;
    /**
     * Filled by LoadConstituenciesTask with nearby entries first and the rest after; the adapter
     * wraps this same list.
     */
    List<Constituency> constituencies = new ArrayList<>();
    /**
     * Index into the full list, not into the filtered rows; the default 0 means the first entry is
     * saved if the user taps nothing.
     */
    int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_nearby_constituency);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle("Select an Area (Constituency/Ward)");
        setSupportActionBar(toolbar);


        final EditText searchBox = (EditText) findViewById(R.id.inputSearch);
        // Typing before the adapter exists would call filter on a null adapter, so input waits for
        // LoadConstituenciesTask.onPostExecute to enable it.
        searchBox.setEnabled(false);

        // Any failure reading the extras is ignored and fromDashboard stays false.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                fromDashboard = Boolean.parseBoolean(extras.getString("activity"));
            }
        } catch (Exception e) {
            // nothing has to happen
        }

        listView = (ListView) findViewById(R.id.lv);
        doneButton = (Button) findViewById(R.id.done);
        RelativeLayout loadingIndicator = (RelativeLayout) findViewById(R.id.loading_constituencies);

        searchBox.addTextChangedListener(new SearchTextWatcher(this));
        // Runs in the background; onPostExecute reveals the list and button and then calls
        // populateList on the main thread.
        new LoadConstituenciesTask(this, loadingIndicator,listView,doneButton,searchBox).execute();

        doneButton.setOnClickListener(new DoneClickListener(this));

        listView.setOnItemClickListener(new ConstituencyItemClickListener(this));

    }

    /**
     * From the dashboard, it starts the dashboard activity by action name and closes itself;
     * otherwise it marks pendingSync and returns to the caller as a back press would.
     */
    void finishSelection() {

        if (fromDashboard) {
            Intent intent = new Intent("com.talrirex.mygap.Dashboard.CommonActivity");
            startActivity(intent);
            this.finish();
        } else {
            AppHelper.pendingSync = true;
            this.onBackPressed();
        }
    }

    public void populateList() {
        // At least two entries are needed, so a list of one is treated like an empty one and shows
        // the dialog.
        if (constituencies.size() > 1) {
            adapter = new ArrayAdapter<Constituency>(this, android.R.layout.simple_list_item_single_choice,
                    constituencies);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            // The dialog is skipped when the activity is already finishing, for example when the
            // user left during loading.
            if (!isFinishing()) {
                showNoConstituenciesDialog();
            }

        }
    }

    /**
     * Maps an item from the possibly filtered adapter back to its position in the full list by
     * equals. Example: a filter leaves the entry stored at 7 as adapter row 0, so row 0 maps to 7.
     * An item not found gives 0, the same as the first entry.
     */
    int indexOf(Constituency item) {
        for (int i = 0; i < constituencies.size(); i++) {
            if (constituencies.get(i).equals(item)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Not cancelable, so only Close dismisses it, and that leaves the screen through
     * NoConstituencyDialogListener.
     */
    private void showNoConstituenciesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("No nearby constituencies found.\nTry again after a while.").setCancelable(false)
                .setPositiveButton("Close", new NoConstituencyDialogListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }


}
