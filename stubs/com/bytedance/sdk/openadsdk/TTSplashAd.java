/* Plain stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not rebuilt: a splash ad whose
   view is a plain frame with the word 广告 and a skip control (tag "ad_skip"); once attached it reports
   onAdShow and, about 3 s later, onAdTimeOver unless skipped or detached first. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /** Shown time before onAdTimeOver, in ms. */
    static final long SHOW_MILLIS = 3000;
    /** Download-type ad, as the app checks for. */
    static final int INTERACTION_TYPE = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean shown;
    private boolean finished;
    private final Runnable timeOver = () -> {
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onAdTimeOver();
        }
    };

    TTSplashAd(Context context) {
        view = AdViews.adFrame(context, "ad_splash");
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, INTERACTION_TYPE);
            }
        });
        AdViews.addControl(view, "跳过", "ad_skip").setOnClickListener(v -> {
            if (finished) {
                return;
            }
            finished = true;
            handler.removeCallbacks(timeOver);
            if (listener != null) {
                listener.onAdSkip();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (finished) {
                    return;
                }
                // Posted, since the app sets the listener just after adding the view.
                if (!shown) {
                    shown = true;
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onAdShow(view, INTERACTION_TYPE);
                        }
                    });
                }
                handler.removeCallbacks(timeOver);
                handler.postDelayed(timeOver, SHOW_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(timeOver);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Always 4 here, while the SDK returns the interaction type of the ad it loaded.
     */
    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    /** Kept only; the plain ad downloads nothing. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
