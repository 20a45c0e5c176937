/*
 * Collects the user's name after verification and stores it in the "User" preferences under
 * "actualName". It then writes the "onboard" flag to the "OnBoard" preferences, opens the splash
 * screen and closes itself. onCreate attaches a length watcher to the wrapped username field and
 * routes the forward button to onClick. onClick checks the trimmed text of nameInput, and only a
 * non-empty name runs the save, flag and open steps, in that order.
 */
package com.talrirex.mygap.NumberVerification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talrirex.mygap.R;
import com.talrirex.mygap.Startup.splash;

public class UserInfo extends AppCompatActivity implements View.OnClickListener{

    EditText nameInput;

    /**
     * ProfileFragment reads the same "User" file back under "actualName".
     */
    final String userPrefsName = "User";
    private final String onboardPrefsName = "OnBoard";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_info_input);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle(getString(R.string.profileinfo));
        TextInputLayout usernameWrapper = (TextInputLayout) findViewById( R.id.username_text_input_layout);
        EditText usernameEditText = usernameWrapper.getEditText();
        usernameEditText.addTextChangedListener(new NameTextWatcher(this, usernameWrapper));
        // nameInput is looked up by its own id, separately from the watched wrapper's EditText,
        // and the click check reads this one.
        nameInput = (EditText)findViewById(R.id.actualName);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.forward);
        fab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.forward){
            String name = nameInput.getText().toString().trim();
            // Trimming first means input like "   " counts as empty and only shows a toast.
            if(name.isEmpty()){
                Toast.makeText(this,"Empty Name",Toast.LENGTH_SHORT).show();
            } else {
                saveName(name);
                markOnboardingDone();
                openSplash();
            }
        }
    }

    public void saveName(String fullname){
        try {
            SharedPreferences settings = getSharedPreferences(userPrefsName, MODE_PRIVATE);
            SharedPreferences.Editor editor;
            editor = settings.edit();
            editor.putString("actualName",fullname);
            // commit writes synchronously. Any exception while saving is swallowed, so the flow
            // still reaches the splash screen even if the name was not stored.
            editor.commit();
        } catch (Exception e){}
    }

    void markOnboardingDone(){
        SharedPreferences prefs = getSharedPreferences(onboardPrefsName,MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("onboard",false);
        editor.commit();
    }

    public void openSplash(){
        Intent in = new Intent(this, splash.class);
        startActivity(in);
        finish();
    }
}
