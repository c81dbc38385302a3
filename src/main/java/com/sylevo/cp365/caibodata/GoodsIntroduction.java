/*
 * Response model with no code field. Its only content is goodsDetailList, where each entry wraps
 * one image url.
 */
package com.sylevo.cp365.caibodata;

import java.util.List;

/** Answer of getGoodsIntroduction: the product's description images. */
public class GoodsIntroduction {
    /**
     * Null when the JSON omits the list.
     */
    private List<GoodsDetailListEntity> goodsDetailList;

    public List<GoodsDetailListEntity> getGoodsDetailList() {
        return goodsDetailList;
    }

    public static class GoodsDetailListEntity {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
