/*
 * Activity that only shows the login layout when created; it holds no state or logic of its own.
 */
package com.talrirex.mygap.Login;

import android.app.Activity;
import android.os.Bundle;

import com.talrirex.mygap.R;

public class Login extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
    }
}
