package com.sylevo.cp365.caibodata;

/** Answer of getUserState: what LoginIntentService keeps of the signed-in user. */
public class UserStateData extends CallBackData {
    public DataBean data;

    public static class DataBean {
        /** 0 until the user has bought beans once. */
        public int charge_before;
        /** "1": a one-to-one anchor; official "1": the user is customer service. */
        public String is1v1anchor, official;
        /** The level and VIP badge images ("" without VIP). */
        public String user_level, vip_img;
        /** The customer-service account's IM id (its nickname). */
        public String service;
    }
}
