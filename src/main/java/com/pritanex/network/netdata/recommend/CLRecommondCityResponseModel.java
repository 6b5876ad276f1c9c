/*
 * Wraps a list of city entries as one response model; the list starts out empty.
 */
package com.pritanex.network.netdata.recommend;

import com.pritanex.network.response.CLBaseResponseModel;

import java.util.ArrayList;
import java.util.List;

public class CLRecommondCityResponseModel extends CLBaseResponseModel {

    private List<CLRecommondCityEnt> cityEnts = new ArrayList<CLRecommondCityEnt>();

    /**
     * @return The cityEnts
     */
    public List<CLRecommondCityEnt> getCityEnts() {
        return cityEnts;
    }

    /**
     * @param cityEnts The cityEnts
     */
    public void setCityEnts(List<CLRecommondCityEnt> cityEnts) {
        // Stores the given list itself, so passing null makes getCityEnts return null.
        this.cityEnts = cityEnts;
    }

}
