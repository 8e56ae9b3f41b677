// Stand-in for play-services-maps' BitmapDescriptorFactory (see SupportMapFragment): the served one needs
// the Google Play services map engine; this one wraps the bitmap in a BitmapDescriptor as it is.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import com.google.android.gms.dynamic.ObjectWrapper;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() { }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(ObjectWrapper.wrap(image));
    }
}
