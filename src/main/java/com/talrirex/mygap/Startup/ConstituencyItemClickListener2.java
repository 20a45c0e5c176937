package com.talrirex.mygap.Startup;

import android.view.View;
import android.widget.AdapterView;

import com.talrirex.mygap.model.Logger;

//constituency item click listener
class ConstituencyItemClickListener2 implements AdapterView.OnItemClickListener {
    final SelectDelhiConstituency owner;

    ConstituencyItemClickListener2(SelectDelhiConstituency owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> arg0, View v, int position,
                            long arg3) {
        //get the selected
        owner.selectedIndex = owner.indexOf(owner.adapter.getItem(position));
        Logger.log("click", owner.selectedIndex + "");
    }
}
