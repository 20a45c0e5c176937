/*
 * Shows the Digits SDK phone verification button and, once DigitsCallback reports success, passes
 * the verified number on to the user-info screen. onCreate must attach the callback to the button
 * before a tap can complete. goToUserInfo is the only way out of this screen, and it finishes the
 * activity.
 */
package com.talrirex.mygap.NumberVerification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsAuthButton;
import com.talrirex.mygap.R;

public class Digits extends AppCompatActivity {

    private AuthCallback authCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.digits);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle("Phone Number Verification");
        // The callback keeps a reference to this activity so its success handler can call
        // goToUserInfo.
        authCallback = new DigitsCallback(this);
        final DigitsAuthButton digitsButton = (DigitsAuthButton) findViewById(R.id.auth_button);
        digitsButton.setCallback(authCallback);
    }

    public void goToUserInfo(String number){
        // The target is resolved from this action string rather than a class, and the number
        // travels in the "phoneNumber" extra.
        Intent in = new Intent("com.talrirex.mygap.NumberVerification.UserInfo");
        Bundle data = new Bundle();
        data.putString("phoneNumber",number);
        in.putExtras(data);
        startActivity(in);
        finish();;
    }
}
