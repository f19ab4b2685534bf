/* Plain stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not rebuilt: a full-screen ad
   shown as an overlay (tag "ad_full_screen") over the activity's content with the word 广告 and a close
   control (tag "ad_close"); closing removes the overlay and reports onAdClose. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows once; does nothing without an activity or when already shown. */
    public void showFullScreenVideoAd(Activity activity) {
        if (activity == null || shown) {
            return;
        }
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // onVideoComplete and onSkippedVideo are never called here, unlike the SDK, which reports
        // them as its video ends or is skipped.
        shown = true;
        FrameLayout overlay = AdViews.adFrame(activity, "ad_full_screen");
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdVideoBarClick();
            }
        });
        AdViews.addControl(overlay, "关闭", "ad_close").setOnClickListener(v -> {
            if (overlay.getParent() == null) {
                return;
            }
            content.removeView(overlay);
            if (listener != null) {
                listener.onAdClose();
            }
        });
        content.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
