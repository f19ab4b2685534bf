/* Plain stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not rebuilt: builds the plain
   views of the local ads. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

final class AdViews {

    static final int AD_COLOR = 0xFF37474F;

    private AdViews() {
    }

    /** A dark frame with the word 广告 centred in white. */
    static FrameLayout adFrame(Context context, Object tag) {
        FrameLayout frame = new FrameLayout(context);
        frame.setTag(tag);
        frame.setBackgroundColor(AD_COLOR);
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        label.setGravity(Gravity.CENTER);
        frame.addView(label, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return frame;
    }

    /** A white text control in the top right corner of the frame. */
    static TextView addControl(FrameLayout frame, String text, Object tag) {
        Context context = frame.getContext();
        TextView control = new TextView(context);
        control.setText(text);
        control.setTag(tag);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(0x66000000);
        int pad = dp(context, 8);
        control.setPadding(pad * 2, pad, pad * 2, pad);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        lp.setMargins(pad, pad, pad, pad);
        frame.addView(control, lp);
        return control;
    }

    static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
