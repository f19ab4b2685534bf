/*
 * Shows a consent dialog before first use and remembers agreement as a boolean in private
 * SharedPreferences. showPrivacy reads that flag first. When the flag is unset, it builds a dialog
 * that can't be cancelled and fills its message from buildMessage. The message mixes plain text
 * with two ClickableSpans from appendLink, each of which opens PrivacyActivity. The two buttons
 * report to the caller's OnClickBottomListener. Only the agree button writes the flag, so a user
 * who declines sees the dialog again on the next call.
 */
package com.belbevan.titles.diy.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.activity.PrivacyActivity;

/**
 * First-run consent dialog for the privacy policy and user agreement.
 */
public class PrivacyDialog {
    public static final String PREFS_NAME = "privacy";
    public static final String KEY_AGREED = "agreed";

    /**
     * Each button dismisses the dialog first and then calls its method; with a null listener a
     * click only dismisses.
     */
    public interface OnClickBottomListener {
        void onNegtiveClick();

        void onPositiveClick();
    }

    /**
     * Shows the dialog and returns true while consent has not been given. Once it has, nothing is
     * shown and false is returned, so the caller goes straight on.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        // getBoolean falls back to false, so the dialog appears on a fresh install or after the
        // app's data is cleared.
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_privacy);
        // The user has to choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView message = dialog.findViewById(R.id.tv_privacy_message);
        message.setText(buildMessage(activity));
        // LinkMovementMethod lets the ClickableSpans in the message receive taps. The transparent
        // highlight keeps a tapped link from being tinted.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setHighlightColor(Color.TRANSPARENT);

        // Declining writes nothing, so the next showPrivacy call shows the dialog again.
        dialog.findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onNegtiveClick();
            }
        });
        dialog.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // Consent is stored before the listener runs, so the next launch skips the dialog.
            prefs.edit().putBoolean(KEY_AGREED, true).commit();
            dialog.dismiss();
            if (listener != null) {
                listener.onPositiveClick();
            }
        });
        dialog.show();
        // On a display 1080 px wide, the width is (int) (1080 * 0.85f) = 918 px.
        Window window = dialog.getWindow();
        if (window != null) {
            // 85% of the screen width, as tall as the content.
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return true;
    }

    /**
     * Builds the text in order: a greeting with the app name, the 《隐私政策》 link, 和, the 《用户协议》 link,
     * then a closing line about the 同意 button. appendLink adds each span as the text grows.
     */
    private static CharSequence buildMessage(Activity activity) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("感谢您使用").append(activity.getString(R.string.app_name))
                .append("！我们非常重视您的个人信息和隐私保护。在使用我们的服务前，请您仔细阅读并充分理解");
        appendLink(sb, "《隐私政策》", activity, 0);
        sb.append("和");
        appendLink(sb, "《用户协议》", activity, 1);
        sb.append("的全部内容。点击“同意”即表示您已阅读并同意上述条款，开始使用我们的服务。");
        return sb;
    }

    // type 0 opens the privacy policy page, 1 the user agreement
    private static void appendLink(SpannableStringBuilder sb, String text, Activity activity, int type) {
        // The start offset is taken before appending, so the span covers exactly the link text.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended afterwards out of the link.
        int start = sb.length();
        sb.append(text);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // type is handed to PrivacyActivity.start unchanged, with the dialog's own
                // activity as the context.
                PrivacyActivity.start(activity, type);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look with a fixed colour and no underline.
                ds.setColor(Color.parseColor("#FF5C5C"));
                ds.setUnderlineText(false);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
