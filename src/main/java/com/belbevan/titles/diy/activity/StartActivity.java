/*
 * Entry screen that gates the app behind a privacy dialog and then hands off to LauncherActivity.
 * If PrivacyDialog.showPrivacy returns false, the launcher starts at once; otherwise the
 * listener's buttons decide what happens.
 */
package com.belbevan.titles.diy.activity;

import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.base.BaseActivity;
import com.belbevan.titles.diy.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends BaseActivity {
        @Override
        protected int getLayoutResId() {
                return R.layout.activity_start;
        }

        @Override
        protected void initViews() {
                if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
                    @Override
                    public void onNegtiveClick() {
                        // Declining closes this screen without opening the launcher.
                        finish();
                    }
                    @Override
                    public void onPositiveClick() {
                        // Accepting opens the launcher, and the finish call below keeps Back from
                        // returning here.
                        AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                        finish();
                    }
                })) {
                        // A false result from showPrivacy takes this path instead of the listener,
                        // and goes straight on to the launcher.
                        AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
                        finish();
                }
        }
}
