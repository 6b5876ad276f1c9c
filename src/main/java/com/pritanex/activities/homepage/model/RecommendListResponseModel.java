/*
 * Holds one page of a recommendation list reply: the page number, the total page count and the
 * items on that page. recomEnts stays null until it is set, so a reader must handle a null list as
 * well as an empty one.
 */
package com.pritanex.activities.homepage.model;

import com.pritanex.network.netdata.recommend.CLRecommendItemEntity;
import com.pritanex.network.response.CLBaseResponseModel;

import java.util.List;

/**
 * 推荐列表响应实体
 */
public class RecommendListResponseModel extends CLBaseResponseModel {

    private int pageIndex;
    private int pageTotal;
    private List<CLRecommendItemEntity> recomEnts = null;//推荐项列表

    //Method

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public List<CLRecommendItemEntity> getRecomEnts() {
        return recomEnts;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setRecomEnts(List<CLRecommendItemEntity> recomEnts) {
        this.recomEnts = recomEnts;
    }
}
