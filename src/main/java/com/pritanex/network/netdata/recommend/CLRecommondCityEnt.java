/*
 * Holds one city's name and number, plus an open map of extra named values, all changed through
 * plain setters.
 */
package com.pritanex.network.netdata.recommend;

import com.pritanex.network.response.CLBaseResponseModel;

import java.util.HashMap;
import java.util.Map;

public class CLRecommondCityEnt extends CLBaseResponseModel {

    private String cityName;
    private int cityNo;
    /**
     * Starts empty and is never reassigned, so it is never null.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     *
     * @return
     * The additionalProperties
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     *
     * @return
     * The cityName
     */
    public String getCityName() {
        return cityName;
    }

    public int getCityNo() {
        return cityNo;
    }

    public void setAdditionalProperty(String name, Object value) {
        // A repeated name replaces the earlier value, as HashMap.put does, and a null name is
        // accepted.
        this.additionalProperties.put(name, value);
    }
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityNo(int cityNo) {
        this.cityNo = cityNo;
    }
}
