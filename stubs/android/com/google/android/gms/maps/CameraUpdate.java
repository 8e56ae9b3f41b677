// Stand-in for play-services-maps' CameraUpdate (see SupportMapFragment): what CameraUpdateFactory hands
// to GoogleMap.moveCamera, which draws nothing here.
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() { }
}
