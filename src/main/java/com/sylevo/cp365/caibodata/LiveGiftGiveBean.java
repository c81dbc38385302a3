package com.sylevo.cp365.caibodata;

import java.util.ArrayList;

/** Answer of sending a gift: signed, with the lucky numbers a lucky gift drew. */
public class LiveGiftGiveBean extends CallBackData {
    private String sign;
    /**
     * Null unless the answer carries it.
     */
    private ArrayList<LuckGiftLotteryListBean> luckGiftLotteryList;

    public String getSign() {
        return sign;
    }

    public ArrayList<LuckGiftLotteryListBean> getLuckGiftLotteryList() {
        return luckGiftLotteryList;
    }

    /** One lucky number drawn, as an image. */
    public static class LuckGiftLotteryListBean {
        String image;

        /**
         * Lets lucky numbers be built locally and attached to a gift through
         * setLuckGiftLotteryList.
         */
        public LuckGiftLotteryListBean(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }
    }
}
