/*
 * Shows an inline error on the wrapped name field while its text is short and clears the error
 * otherwise, re-checking on every change.
 */
package com.talrirex.mygap.NumberVerification;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

class NameTextWatcher implements TextWatcher {

    final UserInfo userInfo;
    final TextInputLayout layout;

    NameTextWatcher(UserInfo activity, TextInputLayout wrapper){
        userInfo = activity;
        layout = wrapper;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text counts as no error, so a cleared field shows nothing. For example, "Ann" (3
        // characters) shows the error and "Annie" (5) clears it.
        if (s.length() > 0 && s.length() <= 4) {
            layout.setError("Name Required");
            layout.setErrorEnabled(true);
        } else {
            layout.setErrorEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
