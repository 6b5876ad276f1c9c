// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one position fix.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String district;

    public BDLocation(double latitude, double longitude, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Null unless the client option asked for addresses (setAddrType("all")). */
    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
