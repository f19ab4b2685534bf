package com.umeng.analytics;

/*
 * Plain stand-in for Umeng's page statistics (an analytics service, not rebuilt): it keeps the
 * page collection mode it was given.
 */
public final class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    private static PageMode pageMode = PageMode.AUTO;

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        // The mode is only stored and no page statistics are ever collected, unlike Umeng's agent.
        pageMode = mode;
    }
}
