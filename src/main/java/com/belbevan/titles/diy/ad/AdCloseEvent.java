/*
 * Field-less EventBus event that AdManager posts when its interstitial path ends or is skipped.
 */
package com.belbevan.titles.diy.ad;

public class AdCloseEvent {
        // 广告关闭事件
}
