/*
 * Holds one latitude and longitude pair, both set by the only constructor and kept private.
 */
package com.pritanex.activities.maps.data;

/**
 * 一个地理位置（经纬度）
 */
public class CLMyLatLng {

    private double latitude = 0;// 纬度
    private double longitude = 0;// 经度

    public CLMyLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
