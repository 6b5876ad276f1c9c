/*
 * Snapshot of one LocationInfo for the live position report; its fields are private and set only
 * through create.
 */
package com.pritanex.network.netdata.location;

import com.pritanex.location.LocationInfo;
import com.pritanex.network.request.CLBaseRequestModel;

/**
 * 导游实时位置上报（GuideUrls.personLocUrl）：经纬度（bd09ll）与省市区名称、代码
 */
public class CLPersonLocRequestModel extends CLBaseRequestModel {

    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String provinceCode;
    private String cityCode;
    private String districtCode;

    /**
     * Copies all eight fields at call time, so later changes to info do not reach the request.
     * Names and codes are copied as they are, nulls included. A null info throws
     * NullPointerException on the first read.
     */
    public static CLPersonLocRequestModel create(LocationInfo info) {
        CLPersonLocRequestModel model = new CLPersonLocRequestModel();
        model.latitude = info.latitude;
        model.longitude = info.longitude;
        model.province = info.province;
        model.city = info.city;
        model.district = info.district;
        model.provinceCode = info.provinceCode;
        model.cityCode = info.cityCode;
        model.districtCode = info.districtCode;
        return model;
    }
}
