/*
 * Stand-in for Google Play services maps, which no package registry serves. It draws no map: the
 * fragment's view is a plain list with one row per marker (its title and snippet). The GoogleMap
 * keeps what the app hands it (markers, camera, listeners) so that it can be read back, and tapping
 * a marker's row calls the app's OnInfoWindowClickListener as tapping its info window would.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout markerList = new LinearLayout(inflater.getContext());
		markerList.setOrientation(LinearLayout.VERTICAL);
		map = new GoogleMap(markerList);
		return markerList;
	}

	public GoogleMap getMap() {
		return map;
	}
}
