/*
 * Mutable holder for one location reading: latitude, longitude, altitude, accuracy, a last-update
 * string and a permission flag. Each field has a getter and a setter that does no range checking.
 * Equality and hashing use all six fields, so an instance's hash changes whenever a setter changes
 * a field.
 */
package com.melvadex.libsmileid.model;

public class GeoInfos {
    /**
     * The four coordinates start at Double.MIN_VALUE, which is the smallest positive double and
     * not the most negative one, so an unset value is a tiny positive number.
     */
    private double   latitude    = Double.MIN_VALUE;
    private double   longitude   = Double.MIN_VALUE;
    private double   altitude    = Double.MIN_VALUE;
    private double   accuracy    = Double.MIN_VALUE;
    private String   lastUpdate = "";
    private boolean geoPermissionGranted = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GeoInfos)) return false;

        GeoInfos geoInfos = (GeoInfos) o;

        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the bit patterns hashCode reads.
        if (Double.compare(geoInfos.latitude, latitude) != 0) return false;
        if (Double.compare(geoInfos.longitude, longitude) != 0) return false;
        if (Double.compare(geoInfos.altitude, altitude) != 0) return false;
        if (Double.compare(geoInfos.accuracy, accuracy) != 0) return false;
        if (geoPermissionGranted != geoInfos.geoPermissionGranted) return false;
        // Null-safe because setLastUpdate accepts null, even though the field starts as "".
        return lastUpdate != null ? lastUpdate.equals(geoInfos.lastUpdate) : geoInfos.lastUpdate == null;

    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        // Folds the 64-bit pattern into 32 bits by XOR-ing its high half onto its low half. Each
        // later field first multiplies the running result by 31, in the same order that equals
        // checks the fields.
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(altitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(accuracy);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (lastUpdate != null ? lastUpdate.hashCode() : 0);
        result = 31 * result + (geoPermissionGranted ? 1 : 0);
        return result;
    }

    public boolean isGeoPermissionGranted() {
        return geoPermissionGranted;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setGeoPermissionGranted(boolean geoPermissionGranted) {
        this.geoPermissionGranted = geoPermissionGranted;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "GeoInfos{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", accuracy=" + accuracy +
                ", lastUpdate='" + lastUpdate + '\'' +
                ", geoPermissionGranted=" + geoPermissionGranted +
                '}';
    }
}
