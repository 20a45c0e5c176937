/*
 * Records the tapped row of ChangeConstituency as an index into its full constituency list.
 */
package com.talrirex.mygap.Startup;

import android.view.View;
import android.widget.AdapterView;

class ConstituencyItemClickListener implements AdapterView.OnItemClickListener {

    final ChangeConstituency screen;

    ConstituencyItemClickListener(ChangeConstituency screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            int position, long id) {
        // position counts rows in the filtered view, so the item is fetched through the adapter
        // and mapped back with indexOf.
        screen.selectedIndex = screen.indexOf(screen.adapter.getItem(position));
    }

}
