// Stand-in for Google Maps' SupportMapFragment. The Play services app that renders maps is not
// on a Robolectric device, so this library does the work locally: the fragment shows an empty
// FrameLayout and holds one GoogleMap that draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * The old synchronous accessor (gone from current Play services); never null here.
     */
    public GoogleMap getMap() {
        return map;
    }
}
