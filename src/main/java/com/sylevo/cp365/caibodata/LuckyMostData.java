package com.sylevo.cp365.caibodata;

/** Whether a gift is a lucky one ("1") and the most beans it can return. */
public class LuckyMostData extends CallBackData {
    private String isLuckGift;
    /**
     * A bean count as a string: the most a lucky gift can return, not what it did return.
     */
    private String returnAccount;

    public String getIsLuckGift() {
        return isLuckGift;
    }

    public String getReturnAccount() {
        return returnAccount;
    }
}
