/*
 * Converts between the three VIP tier names and the codes "0" to "2", in both directions.
 */
package com.belbevan.titles.diy.util;

import com.belbevan.titles.diy.loginAndVip.model.VipGoodsModel;

/**
 * Maps VIP tier names to the server's vipType codes and back.
 */
public class VipTypeFormatter {

    /**
     * 永久会员 is "0", 年度会员 "1" and 月度会员 "2". Any other name gives an empty string.
     */
    public static String toVipTypeCode(String tierName) {
        if (VipGoodsModel.FOREVER_VIP.equals(tierName)) {
            return "0";
        } else if (VipGoodsModel.YEAR_VIP.equals(tierName)) {
            return "1";
        } else if (VipGoodsModel.MONTH_VIP.equals(tierName)) {
            return "2";
        }
        return "";
    }

    /**
     * Reverses toVipTypeCode for the three known codes; null or any other code, such as "3", gives
     * 普通用户, which toVipTypeCode maps to "", so that name does not round-trip.
     */
    public static String format(String code) {
        if ("0".equals(code)) {
            return VipGoodsModel.FOREVER_VIP;
        } else if ("1".equals(code)) {
            return VipGoodsModel.YEAR_VIP;
        } else if ("2".equals(code)) {
            return VipGoodsModel.MONTH_VIP;
        }
        return "普通用户";
    }
}
