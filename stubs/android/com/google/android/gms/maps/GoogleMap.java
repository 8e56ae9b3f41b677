// Stand-in for play-services-maps' GoogleMap (see SupportMapFragment): keeps the markers, the camera
// target and zoom and the marker listener it is given; nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng target;
    private float zoom;
    private OnMarkerClickListener onMarkerClick;

    GoogleMap() { }

    /** Keeps the marker; gives no Marker handle (the served API may also answer null). */
    public final Marker addMarker(MarkerOptions options) {
        markers.add(options);
        return null;
    }

    public final void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (update.zoom != null) zoom = update.zoom;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClick = listener;
    }
}
