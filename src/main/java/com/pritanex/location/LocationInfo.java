/*
 * Plain holder filled field by field; CLPersonLocRequestModel.create copies all eight values into
 * a report request.
 */
package com.pritanex.location;

/**
 * 一次定位的结果：经纬度（bd09ll）、省市区名称及其行政区划代码（GB/T 2260，6位）
 */
public class LocationInfo {
    public double latitude;
    public double longitude;
    public String province;
    public String city;
    public String district;
    public String provinceCode;
    public String cityCode;
    public String districtCode;
}
