/*
 * Filters the owning SelectDelhiConstituency's adapter on every text change, so the constituency
 * list narrows as the user types. The before-change and after-change callbacks do nothing.
 */
package com.talrirex.mygap.Startup;

import android.text.Editable;
import android.text.TextWatcher;

//constituency filter watcher
class ConstituencyFilterWatcher implements TextWatcher {
    final SelectDelhiConstituency owner;

    ConstituencyFilterWatcher(SelectDelhiConstituency owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // If owner.adapter is still null, the NullPointerException is swallowed and the keystroke
        // applies no filter.
        try {
            owner.adapter.getFilter().filter(s);
        }catch(NullPointerException ex){}
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
