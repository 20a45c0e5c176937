/*
 * Shows the about screen: it inflates the aboutus layout and installs that layout's toolbar as the
 * action bar. It does nothing else.
 */
package com.talrirex.mygap;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class Aboutus extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		// Find our toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		// Set it as the actionbar
		setSupportActionBar(toolbar);
	}


}
