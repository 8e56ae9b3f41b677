// Stand-in for play-services-maps' GoogleMap (see SupportMapFragment): takes the markers, camera moves and
// the marker listener it is given and keeps none, since nothing is drawn and nothing reads them back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    GoogleMap() { }

    /** Gives no Marker handle (the served API may also answer null). */
    public final Marker addMarker(MarkerOptions options) {
        return null;
    }

    public final void moveCamera(CameraUpdate update) { }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) { }
}
