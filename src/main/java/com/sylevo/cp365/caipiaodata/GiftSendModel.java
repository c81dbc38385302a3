/*
 * Holds one received gift for a banner: the sender, gift, image, count, lucky list and continue
 * flag are fixed at construction, while repeatNumber is the running combo total that callers
 * change. getSig joins gift name and image URL so sends of the same gift can be recognised.
 */
package com.sylevo.cp365.caipiaodata;

import com.sylevo.cp365.caibodata.LiveGiftGiveBean;

import java.util.ArrayList;

/** A received gift as a banner shows it: sender, gift, count so far and lucky numbers. */
public class GiftSendModel {
    private final String nickname;
    private final String giftName;
    private final String imgUrl;
    private final int giftCount;
    private final ArrayList<LiveGiftGiveBean.LuckGiftLotteryListBean> luckyList;
    private final String giftIsContinue;
    /**
     * Not set by the constructor, so it is 0 until setRepeatNumber; GiftFrameLayout shows it as
     * the total after "x".
     */
    private int repeatNumber;

    public GiftSendModel(String nickname, String giftName, String imgUrl, int giftCount,
                         ArrayList<LiveGiftGiveBean.LuckGiftLotteryListBean> luckyList, String giftIsContinue) {
        this.nickname = nickname;
        this.giftName = giftName;
        this.imgUrl = imgUrl;
        this.giftCount = giftCount;
        this.luckyList = luckyList;
        this.giftIsContinue = giftIsContinue;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /** What makes two sends the same gift, for adding combo counts. */
    public String getSig() {
        // E.g. name "Rose" and URL "a.png" give "Rose|a.png"; the sender is not part of it, so the
        // same gift from two senders has the same sig.
        return giftName + "|" + imgUrl;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public ArrayList<LiveGiftGiveBean.LuckGiftLotteryListBean> getLuckyList() {
        return luckyList;
    }

    public String getGIFT_ISCONTINUE() {
        return giftIsContinue;
    }

    public int getRepeatNumber() {
        return repeatNumber;
    }

    public void setRepeatNumber(int repeatNumber) {
        this.repeatNumber = repeatNumber;
    }
}
