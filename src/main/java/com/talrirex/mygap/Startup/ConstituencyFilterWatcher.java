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
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        try {
            owner.adapter.getFilter().filter(arg0);
        }catch(NullPointerException ex){}
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }
}
