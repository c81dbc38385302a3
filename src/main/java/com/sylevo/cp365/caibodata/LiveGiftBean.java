/*
 * Gift list response whose beans serve two roles. Each carries display data for the picker, a
 * selection flag, and fields the setters can change before the bean is turned into JSON. toString
 * serialises the whole bean with Gson, and because selected is transient, it never appears in that
 * JSON.
 */
package com.sylevo.cp365.caibodata;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** A list of gifts. */
public class LiveGiftBean extends CallBackData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One gift; toString is the JSON sent to the receiver of the gift. */
    public static class DataBean {
        int GIFT_ID;
        String GIFT_NAME;
        String GIFT_LOGO_LOCATION;
        String GIFT_SVGA;
        String GIFT_COUNT;
        String TYPE;
        String GIFT_ISCONTINUE;
        ArrayList<LiveGiftGiveBean.LuckGiftLotteryListBean> luckGiftLotteryList;
        /**
         * transient keeps this flag, which only the display uses, out of Gson output; it starts
         * false on every bean.
         */
        transient boolean selected;

        /**
         * Only the animation URL is set; GIFT_ID stays 0 and the other fields stay null, so
         * toString omits them.
         */
        public DataBean(String svgaUrl) {
            GIFT_SVGA = svgaUrl;
        }

        public int getGIFT_ID() {
            return GIFT_ID;
        }

        public String getGIFT_NAME() {
            return GIFT_NAME;
        }

        public String getGIFT_LOGO_LOCATION() {
            return GIFT_LOGO_LOCATION;
        }

        public String getGIFT_SVGA() {
            return GIFT_SVGA;
        }

        public String getGIFT_COUNT() {
            return GIFT_COUNT;
        }

        /**
         * This setter and the two below change what toString writes next, because Gson reads the
         * fields directly.
         */
        public void setGIFT_COUNT(String count) {
            GIFT_COUNT = count;
        }

        public String getTYPE() {
            return TYPE;
        }

        public void setGIFT_ISCONTINUE(String isContinue) {
            GIFT_ISCONTINUE = isContinue;
        }

        public void setLuckGiftLotteryList(ArrayList<LiveGiftGiveBean.LuckGiftLotteryListBean> list) {
            luckGiftLotteryList = list;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
