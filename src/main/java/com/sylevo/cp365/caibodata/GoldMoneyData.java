/*
 * Response model that carries the balance in data.gold_amount as a string, so callers parse it
 * before any arithmetic.
 */
package com.sylevo.cp365.caibodata;

/** The user's balance of beans. */
public class GoldMoneyData extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String gold_amount;

        public String getGold_amount() {
            return gold_amount;
        }
    }
}
