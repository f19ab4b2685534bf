/* Plain stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not rebuilt: a banner whose view
   (tag "ad_banner") is a plain frame with the word 广告 and a dislike control (tag "ad_dislike") that
   shows the dialog given to setDislikeDialog. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    static final int INTERACTION_TYPE = 2;

    private final Context context;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private FrameLayout view;

    TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width > 0 ? width : 600;
        this.height = height > 0 ? height : 90;
    }

    /**
     * Does nothing here, unlike the SDK, where the interval sets how often the banner rotates.
     */
    public void setSlideIntervalTime(int millis) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** A few filter words; "屏蔽" has second options. */
    public DislikeInfo getDislikeInfo() {
        List<FilterWord> words = new ArrayList<>();
        words.add(new FilterWord("不感兴趣"));
        words.add(new FilterWord("内容重复"));
        words.add(new FilterWord("屏蔽", Arrays.asList(new FilterWord("屏蔽该广告"), new FilterWord("屏蔽该类广告"))));
        return new DislikeInfo(words, new PersonalizationPrompt());
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        this.dislikeDialog = dialog;
    }

    /** Builds the view and reports onRenderSuccess with the requested size in dp. */
    public void render() {
        if (view == null) {
            view = AdViews.adFrame(context, "ad_banner");
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AdViews.dp(context, height * 360f / width)));
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, INTERACTION_TYPE);
                }
            });
            AdViews.addControl(view, "×", "ad_dislike").setOnClickListener(v -> {
                if (dislikeDialog != null) {
                    dislikeDialog.show();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onAdShow(v, INTERACTION_TYPE);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        // Rendering here always succeeds and onRenderFail is never called; the SDK reports a
        // failed render through onRenderFail.
        if (listener != null) {
            listener.onRenderSuccess(view, width, height);
        }
    }
}
