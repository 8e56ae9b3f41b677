// Stand-in for Google Places (the served 6.x lacks this API): the place fields a search asks for.
package com.google.android.libraries.places.api.model;

public class Place {
    public enum Field { ID, NAME, ADDRESS, LAT_LNG, ADDRESS_COMPONENTS }
}
