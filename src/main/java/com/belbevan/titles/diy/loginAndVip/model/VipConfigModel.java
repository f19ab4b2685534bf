/*
 * A read-only reply shape for the price list, filled only by direct field assignment because it
 * has no setters or constructor; until then code is 0 and msg and obj are null.
 */
package com.belbevan.titles.diy.loginAndVip.model;

import java.util.List;

/**
 * Plain data holder for the VIP price list response. obj holds one entry per membership tier.
 */
public class VipConfigModel {
    private int code;
    private String msg;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returned as held, and null if the response had no obj.
     */
    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
