// Stand-in for play-services-maps' CameraUpdateFactory (see SupportMapFragment): the served one asks the
// Google Play services map engine, which is not on this host.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() { }

    /**
     * The position is ignored here; the real factory builds a move to it.
     */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate();
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate();
    }
}
