/* Stand-in for QMUI's arch QMUISwipeBackActivityManager (not served): only keeps the application. */
package com.qmuiteam.qmui.arch;

import android.app.Application;

public final class QMUISwipeBackActivityManager {
    private static Application application;

    private QMUISwipeBackActivityManager() {
    }

    public static void init(Application app) {
        // QMUI's own manager also registers activity lifecycle callbacks here to track open
        // activities.
        application = app;
    }
}
