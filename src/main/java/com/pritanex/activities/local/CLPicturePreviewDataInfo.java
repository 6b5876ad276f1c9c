/*
 * Holds a list of picture addresses, exposed read-only through getPictures.
 */
package com.pritanex.activities.local;

import java.util.List;

/**
 * 图片预览数据：网页点击图片时传来的json（{"pictures":[图片地址,...]}）
 */
public class CLPicturePreviewDataInfo {

    /**
     * 要预览的图片地址
     */
    private List<String> pictures;

    public List<String> getPictures() {
        return pictures;
    }
}
