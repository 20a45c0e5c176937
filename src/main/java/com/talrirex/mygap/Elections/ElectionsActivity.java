/*
 * Lists the candidates of the user's constituency. onCreate sets up the toolbar, the progress
 * dialog and the navigation drawer, then starts FetchCandidatesTask. That task calls
 * fetchCandidates off the UI thread, which fills the static politicians list and turns it into
 * display rows in candidates. The task then builds the adapter from candidates, while clicks look
 * up politicians by position, so both lists must keep the same order. An "Unknown" or "Error"
 * constituency shows a dialog that finishes the activity instead.
 */
package com.talrirex.mygap.Elections;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

 public class ElectionsActivity extends android.support.v7.app.AppCompatActivity {
	 
	 /**
	  * Static, so it outlives this activity; CandidateClickListener reads it by row position. It
	  * is replaced on each successful fetch.
	  */
	 static List<com.talrirex.mygap.model.Candidate> politicians;
	 private String[] drawerTitles;
	 DrawerLayout drawerLayout;
	 ListView drawerList;
	 static android.support.v7.app.ActionBarDrawerToggle drawerToggle;
	 ProgressDialog progressDialog;
	 ListView candidateList;
	 CandidateAdapter adapter;
	 /**
	  * Display rows in the same order as politicians; the adapter is built from this list once the
	  * fetch is done.
	  */
	 ArrayList<Candidate> candidates = new ArrayList<Candidate>();
	 TextView constituencyText;
	/**
	 * Replaces candidates with one row per politician, in the same order. Every row is added even
	 * when its data fails to load, which keeps each row's position aligned with politicians.
	 */
	public void buildCandidateList() {
		candidates = new ArrayList<Candidate>();
		if (!politicians.isEmpty()) {
			for (com.talrirex.mygap.model.Candidate politician : politicians) {
				Candidate candidate = new Candidate();
				candidate.setConstituency("N/A");
				candidate.setName("N/A");
				candidate.setParty("N/A");
				// A getter that throws skips the fields after it. Those fields keep "N/A", or null
				// for age and photo, and the row is still added below.
				try {
					candidate.setName(politician.getUserName());
					candidate.setParty(politician.getPartyName());
					Logger.log("netaage", String.valueOf(politician.getAge()));
					candidate.setConstituency(politician.getConstituencyName());
					candidate.setAge(String.valueOf(politician.getAge()));
					// A missing photo or a failed fetch leaves the photo null.
					Bitmap bitmap=null;
					try{
						 bitmap = politician.getPhoto();
						if(bitmap!=null){
		                    candidate.setPhoto(bitmap);
						}
						else{
							candidate.setPhoto(null);
						}
					}catch(Exception e){
						candidate.setPhoto(null);
					}
					

				} catch (Exception e) {
					
				}
				candidates.add(candidate);
			}
		}
	}
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        setContentView(R.layout.elections);
	        candidateList=(ListView)findViewById(R.id.listView1);
	        Toolbar toolbar=(Toolbar)findViewById(R.id.my_awesome_toolbar);
			toolbar.setTitle("Delhi Assembly Elections 2015");
	        constituencyText=(TextView)findViewById(R.id.constituency_elections_list);
			setSupportActionBar(toolbar);
			// The dialog must exist before the task starts, because the task's onPreExecute shows
			// it.
			createProgressDialog();
			new FetchCandidatesTask(this).execute();
			drawerTitles = AppHelper.getTabTitles();
	        drawerList=(ListView) findViewById(R.id.left_drawer);
	        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	        // The activity is passed twice: once as the owner this toggle keeps, and once as the
	        // Activity the superclass needs.
	        drawerToggle = new ElectionsDrawerToggle(this,this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
	        drawerLayout.setDrawerListener(drawerToggle);
	        drawerList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_activated_1, drawerTitles));
	        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
	        drawerList.setItemChecked(0, true);
	        drawerToggle.syncState();
	 }
	 /**
	  * Opens the drawer from a view's click; the View parameter matches an XML onClick handler.
	  */
	 public void openDrawer(View v){
			 drawerLayout.openDrawer(drawerList);
	}
	 public void createProgressDialog(){
		    progressDialog=new ProgressDialog(this);
			progressDialog.setTitle("Please Wait...");
			progressDialog.setMessage("Fetching Neta Information...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
	}
	 /**
	  * Runs from FetchCandidatesTask's background step. On ParseException both lists keep their
	  * old values, and candidates stays empty if it was never built.
	  */
	 public void fetchCandidates() {
	
		try {
				politicians = com.talrirex.mygap.model.Candidate.listByConstituency(ParseUser.getCurrentUser(),
						AppHelper.constituency);
				buildCandidateList();
		} catch (ParseException e) {
			Logger.logError(e);
			e.printStackTrace();
			
		}
	}
	 /**
	  * A dialog that cannot be cancelled, so its OK button is the only way out, and OK finishes
	  * the activity.
	  */
	 final void showConstituencyError() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Not able to fetch your constituency\n")
					.setCancelable(false)
					.setPositiveButton("OK", new FinishActivityListener(this));
			builder.create().show();
		}
	 /**
	  * Upper-cases only the first character; for example, "north" becomes "North".
	  */
	 public String capitalize(String str)
	    {
	        StringBuilder sb=new StringBuilder(str);
	        sb.setCharAt(0,Character.toUpperCase(sb.charAt(0)));
	        return sb.toString();
	    }
	/**
	 * Shows the Integer tag stored on the clicked button in a short toast; for example, tag 3
	 * shows "3".
	 */
	public void displayObjectId(View v) {
		Button button=(Button)v;
		int index=(Integer)button.getTag();
		Toast.makeText(this,String.valueOf(index), Toast.LENGTH_SHORT).show();
		
	}
	
	
	 
}
