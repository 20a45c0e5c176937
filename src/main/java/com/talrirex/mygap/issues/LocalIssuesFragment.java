/*
 * Shows local issues and hosts a filter dialog and a map/list view switch. Filter choices live in
 * static lists that every instance shares and that the checkbox listeners read and write, so the
 * choices outlive any one fragment being replaced. When the activity is created, the fragment
 * starts loading issues and attaches listeners to the switch, the filter button and the filter
 * title. The dialog opener later fills the checkbox fields and calls syncCheckBoxes.
 */
package com.talrirex.mygap.issues;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Issue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalIssuesFragment extends Fragment {

    /**
     * Static, so its contents outlive any single instance of this fragment.
     */
    static List<Issue> allIssues = new ArrayList<Issue>();

    //Load Issue Variables
    static boolean firstLoad = true;

    /**
     * Both lists start with every category and status selected, so the first dialog shows all
     * boxes ticked. The listeners keep each value in a list at most once.
     */
    static ArrayList<String> selectedCategories = new ArrayList<String>(Arrays.asList("road", "water", "electricity", "law", "sanitation","transportation"));
    static ArrayList<String> selectedStatuses = new ArrayList<String>(Arrays.asList("open", "progress", "closed","verified"));


    RelativeLayout loadingLayout;
    LinearLayout issuesRootLayout;

    private CoordinatorLayout mainContentLayout;
    SwitchCompat viewSwitch;

    Button filterButton;
    Button okButton;

    /**
     * These fields stay null until FilterDialogOpener assigns them from the dialog, so
     * syncCheckBoxes must not run before that.
     */
    CheckBox roadCheckBox;
    CheckBox waterCheckBox;
    CheckBox electricityCheckBox;
    CheckBox lawCheckBox;
    CheckBox sanitationCheckBox;
    CheckBox transportationCheckBox;

    CheckBox openCheckBox;
    CheckBox inProgressCheckBox;
    CheckBox closedCheckBox;
    CheckBox verifiedCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nearbyissues_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Load issues
        loadingLayout = (RelativeLayout) getActivity().findViewById(R.id.nearbyissues_loading_layout);
        issuesRootLayout = (LinearLayout) getActivity().findViewById(R.id.issues_root_layout);
        // The loading task receives this fragment and is started once for each activity creation.
        LoadIssuesTask loadIssuesTask = new LoadIssuesTask(LocalIssuesFragment.this);


        loadIssuesTask.execute();

        mainContentLayout = (CoordinatorLayout) getActivity().findViewById(R.id.main_content);
        viewSwitch = (SwitchCompat) getActivity().findViewById(R.id.switch_view);
        // This lookup searches the activity's views. FilterDialogOpener later replaces the field
        // with the dialog's own OK button.
        okButton = (Button) getActivity().findViewById(R.id.okbutton);


        //----------------------filter------------------------//

        filterButton = (Button) getActivity().findViewById(R.id.filter);

        TextView filterTitle = (TextView) getActivity().findViewById(R.id.filter_title);

        // The switch starts disabled, and both switch listeners disable it again after each view
        // change.
        viewSwitch.setEnabled(false);
        viewSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(this));


        viewSwitch.setOnClickListener(new SwitchClickListener(this));

        filterTitle.setOnClickListener(new FilterTitleClickListener(this));

        filterButton.setOnClickListener(new FilterDialogOpener(this));
    }

    public void showNearbyIssues(){
        // getActivity returns null once the fragment is detached, so the swap is skipped then.
        // commitAllowingStateLoss lets the swap run even after the activity's state has been
        // saved.
        if (getActivity() != null) {

            NearbyIssuesFragment nearbyIssuesFragment = new NearbyIssuesFragment();

            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, nearbyIssuesFragment).commitAllowingStateLoss();
        }

    }
    //------------------------end of filter---------------------//


    @Override
    public void onSaveInstanceState(Bundle out){
    }
    /**
     * Only ever ticks boxes, so a value missing from the lists leaves its box in whatever state
     * the dialog layout gives it. The verified box is matched against "verified" and the
     * in-progress box against "progress", the same strings their listeners write.
     */
    public void syncCheckBoxes(){

        if(selectedCategories.contains("road")){
            roadCheckBox.setChecked(true);
        }
        if(selectedCategories.contains("water")){
            waterCheckBox.setChecked(true);
        }
        if(selectedCategories.contains("electricity")){
            electricityCheckBox.setChecked(true);
        }
        if(selectedCategories.contains("law")){
            lawCheckBox.setChecked(true);
        }
        if(selectedCategories.contains("sanitation")){
            sanitationCheckBox.setChecked(true);
        }
        if(selectedCategories.contains("transportation")){
            transportationCheckBox.setChecked(true);
        }
        //for statuses
        if(selectedStatuses.contains("open")){
            openCheckBox.setChecked(true);
        }
        if(selectedStatuses.contains("verified")){
            verifiedCheckBox.setChecked(true);
        }
        if(selectedStatuses.contains("progress")){
            inProgressCheckBox.setChecked(true);
        }
        if(selectedStatuses.contains("closed")){
            closedCheckBox.setChecked(true);
        }

    }



}
