/*
 * Carries a page number and a recommendation category as the body of a recommendation list
 * request; both default to zero until set.
 */
package com.pritanex.activities.homepage.model;

import com.pritanex.network.request.CLBaseRequestModel;

/**
 * 推荐列表请求实体
 */
public class RecommendListRequestModel extends CLBaseRequestModel {

    private int pageIndex;//页码
    private int recomType;//推荐类别

    //Method

    public int getPageIndex() {
        return pageIndex;
    }

    public int getRecomType() {
        return recomType;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setRecomType(int recomType) {
        this.recomType = recomType;
    }
}
