// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): the options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean openGps = false;
    String coorType = "gcj02";
    String addrType = "";
    int scanSpan = 0;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** The configured place is given in bd09ll, the type callers ask for. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** "all" adds city and district to each fix. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /** One fix per start() (the app asks for no repeated fixes). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
