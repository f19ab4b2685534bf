/*
 * Sets up process-wide state when the app process starts. attachBaseContext installs MultiDex
 * before onCreate runs. onCreate then stores the singleton, configures permissions and swipe-back,
 * runs the SDK and contact-info initializers, starts LitePal, pre-initializes analytics and
 * finally opens the database through DatabaseInitializer. getContext returns null until onCreate
 * has run.
 */
package com.belbevan.titles.diy;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.belbevan.titles.diy.config.ContactInfo;
import com.belbevan.titles.diy.util.DatabaseInitializer;
import com.belbevan.titles.diy.util.SdkInitializer;
import com.umeng.commonsdk.UMConfigure;

import com.hjq.permissions.XXPermissions;

import org.litepal.LitePal;

/**
 * @desc Application
 */

public class App extends Application {
    /**
     * Set once in onCreate and read through getContext by code that holds no Context of its own.
     */
    private static App instance;

    public static App getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the initializers below, so any of them that calls getContext gets this
        // object rather than null.
        instance = this;

        XXPermissions.setScopedStorage(true);
        QMUISwipeBackActivityManager.init(this);
        SdkInitializer.init(this);
        ContactInfo.init();

        LitePal.initialize(this);
        UMConfigure.preInit(this,"YOUR_UMENG_APP_KEY", getString(R.string.channel));

        DatabaseInitializer initializer = new DatabaseInitializer();
        initializer.init(getContext(), "QueXin.db");
    }
}
