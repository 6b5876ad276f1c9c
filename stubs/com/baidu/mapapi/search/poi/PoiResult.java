// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiResult): one page of a place search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * There is no error field here, so every result reads as a success, unlike the SDK's PoiResult,
 * which carries SearchResult.error.
 */
public class PoiResult {

    private final List<PoiInfo> pois;
    private final int currentPageNum;
    private final int totalPageNum;

    PoiResult(List<PoiInfo> pois, int currentPageNum, int totalPageNum) {
        this.pois = pois;
        this.currentPageNum = currentPageNum;
        this.totalPageNum = totalPageNum;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }
}
