// Stand-in for Google Places (the served 6.x lacks this API): the place fields a search asks for, and the place
// picked, with its address and position.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    public enum Field { ID, NAME, ADDRESS, LAT_LNG, ADDRESS_COMPONENTS }

    private final String address;
    private final LatLng latLng;

    public Place(String address, LatLng latLng) {
        this.address = address;
        this.latLng = latLng;
    }

    public String getAddress() { return address; }

    public LatLng getLatLng() { return latLng; }
}
