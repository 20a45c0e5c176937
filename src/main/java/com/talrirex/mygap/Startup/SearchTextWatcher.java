/*
 * Filters ChangeConstituency's list as the user types in the search box.
 */
package com.talrirex.mygap.Startup;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

    final ChangeConstituency screen;

    SearchTextWatcher(ChangeConstituency screen) {
        this.screen = screen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ArrayAdapter's filter works asynchronously on each item's toString(), matching text that
        // starts with the query or has a space-separated word that does. For example "nor" matches
        // "North East". The adapter exists only after populateList, which is why the box starts
        // disabled.
        screen.adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
