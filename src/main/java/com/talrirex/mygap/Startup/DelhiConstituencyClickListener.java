/*
 * Records which constituency the user tapped on the Delhi selection screen. It stores an index in
 * the owner's selectedIndex and logs that index.
 */
package com.talrirex.mygap.Startup;

import android.view.View;
import android.widget.AdapterView;

import com.talrirex.mygap.model.Logger;

//constituency item click listener
class DelhiConstituencyClickListener implements AdapterView.OnItemClickListener {
    final SelectDelhiConstituency owner;

    DelhiConstituencyClickListener(SelectDelhiConstituency owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        //get the selected
        owner.selectedIndex = owner.indexOf(owner.adapter.getItem(position));
        Logger.log("click", owner.selectedIndex + "");
    }
}
