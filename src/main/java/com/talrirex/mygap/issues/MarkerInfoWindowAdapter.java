/*
 * Supplies the contents of a marker's info window from the popup layout, showing the marker's
 * title and snippet.
 */
package com.talrirex.mygap.issues;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.talrirex.mygap.R;

class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{
	
	LayoutInflater inflater=null;
    MarkerInfoWindowAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }
	
	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null here makes the map draw its default window frame and ask getInfoContents
		// for what goes inside.
		return null;
	}
 
	@Override
	public View getInfoContents(Marker marker) {

		// A new view is inflated on every call, with no parent, since the map renders it itself.
		View popup = inflater.inflate(R.layout.popup,null);	
		
		// setting the title in the info window
        TextView tvTitle = ((TextView)popup.findViewById(R.id.tvMarkerTitle));
        tvTitle.setText(marker.getTitle());
 
        // setting the snippet content in the info window
        TextView tvSnippet = ((TextView)popup.findViewById(R.id.tvMarkerContent));
        tvSnippet.setText(marker.getSnippet());
 
        return popup;
	}
}
