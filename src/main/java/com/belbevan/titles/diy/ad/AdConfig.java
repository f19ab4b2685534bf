/*
 * Holds process-wide, mutable ad settings read by AdManager and the ad base classes. These cover
 * the ad slot code ids, two switches that suppress ads, and the counters that space out
 * full-screen ads. All state is static, so every screen shares one copy. The code-id fields stay
 * empty until a setter assigns them.
 */
package com.belbevan.titles.diy.ad;

public class AdConfig {

        /**
         * 0 makes showAdOrFinish skip ads and keeps showBanner from adding a full-screen ad. A
         * value of 2 selects download type 0 in every AdSlot that AdManager builds; any other
         * value selects type 1.
         */
        public static int adType = 0;

        private static String version = "1";

        private static String interstitialCodeId = "";

        private static String rewardCodeId = "";

        private static String fullScreenCodeId = "";

        private static String bannerCodeId = "";

        /**
         * When false, AdManager requests no ads and posts the matching close event at once.
         */
        public static boolean adsEnabled = true;

        /**
         * When true, the base ad classes skip ad requests and run their completion hooks directly.
         */
        public static boolean vipUnlocked = false;

        /**
         * With an interval of 8, interstitialCounter cycles through 0, 1, …, 8 and back to 0, so
         * one ad is tried per nine requests.
         */
        public static int interstitialInterval = 8;

        /**
         * Advanced by AdManager.showInterstitialAd. A value of 0 means the next request shows an
         * ad.
         */
        public static int interstitialCounter = 0;

        /**
         * Same cycle as interstitialInterval, but used by showFullScreenAdByCount.
         */
        public static int fullScreenInterval = 8;

        public static int fullScreenCounter = 0;

        public static String getVersion() {
                return version;
        }

        public static String getBannerCodeId() {
                return bannerCodeId;
        }

        public static String getFullScreenCodeId() {
                return fullScreenCodeId;
        }

        public static String getInterstitialCodeId() {
                return interstitialCodeId;
        }

        public static String getRewardCodeId() {
                return rewardCodeId;
        }

        public static void setVersion(String version) {
                AdConfig.version = version;
        }

        public static void setBannerCodeId(String bannerCodeId) {
                AdConfig.bannerCodeId = bannerCodeId;
        }

        public static void setFullScreenCodeId(String fullScreenCodeId) {
                AdConfig.fullScreenCodeId = fullScreenCodeId;
        }

        public static void setInterstitialCodeId(String interstitialCodeId) {
                AdConfig.interstitialCodeId = interstitialCodeId;
        }

        public static void setRewardCodeId(String rewardCodeId) {
                AdConfig.rewardCodeId = rewardCodeId;
        }
}
