/*
 * Sets AppHelper.isUpdating and then starts the splash screen, so the flag is already set when
 * splash begins.
 */
package com.talrirex.mygap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrirex.mygap.Startup.splash;
import com.talrirex.mygap.model.AppHelper;

public class ShortcutActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppHelper.isUpdating=true;
		
		startActivity(new Intent(this,splash.class));
	}

}
