/*
 * Binds LauncherActivity's splash container by id as a FrameLayout, and the lookup throws if the
 * view is missing or has another type. unbind releases nothing, so the field keeps its view.
 */
package com.belbevan.titles.diy.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbevan.titles.diy.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
