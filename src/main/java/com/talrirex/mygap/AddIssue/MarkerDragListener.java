/*
 * Sets markerMoved on the fragment when the user finishes dragging the location marker; drag start
 * and drag progress are ignored. initMap registers it.
 */
package com.talrirex.mygap.AddIssue;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerDragListener implements GoogleMap.OnMarkerDragListener {

    MarkerDragListener(AddIssueFragment f) { frag = f; }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        frag.markerMoved=true;
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    final AddIssueFragment frag;
}
