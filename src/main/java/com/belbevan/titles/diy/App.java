package com.belbevan.titles.diy;

import android.app.Application;
import android.content.Context;

import com.qmuiteam.qmui.arch.g_2;
import com.belbevan.titles.diy.h.DatabaseInitializer;
import com.belbevan.titles.diy.h.SdkInitializer;
import com.umeng.commonsdk.UMConfigure;

import f.b.a.j_2;

import org.litepal.LitePal;

/**
 * @desc Application
 */

public class App extends Application {
    /**
     * Assigned in onCreate, so getContext() returns null until the application has been created.
     */
    private static App instance;

    public static App getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        e.n.a.l(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        j_2.i(true);
        g_2.d(this);
        SdkInitializer.init(this);

        LitePal.initialize(this);
        UMConfigure.preInit(this,"YOUR_UMENG_APP_KEY", getString(R.string.channel));

        DatabaseInitializer initializer = new DatabaseInitializer();
        // getContext() here is this same instance, assigned at the start of onCreate.
        initializer.init(getContext(), "QueXin.db");
    }
}
