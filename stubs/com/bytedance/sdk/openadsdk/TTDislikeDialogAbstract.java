/* Plain stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not rebuilt: base of a custom
   dislike dialog; onCreate sets the content view from getLayoutId(). */
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract int[] getTTDislikeListViewIds();

    public abstract ViewGroup.LayoutParams getLayoutParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTTDislikeListViewIds is never read here, while the SDK fills the named list views
        // with the filter words.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setContentView(getLayoutId());
        } else {
            setContentView(LayoutInflater.from(getContext()).inflate(getLayoutId(), null), params);
        }
    }
}
