/*
 * Builds the account-and-info tab. lazyLoad styles the top bar and registers this fragment as
 * click listener on five buttons, and onClick matches the tapped view against the same cached
 * views to choose the screen to open. Views are found through findCachedView, which remembers
 * findViewById results per id in viewCache. onDestroyView empties that cache, so a recreated view
 * hierarchy is searched again instead of returning views from the destroyed one.
 */
package com.belbevan.titles.diy.fragment;

import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.ViewIds;
import com.belbevan.titles.diy.activity.AboutUsActivity;
import com.belbevan.titles.diy.activity.FeedbackActivity;
import com.belbevan.titles.diy.activity.PrivacyActivity;
import com.belbevan.titles.diy.base.BaseFragment;
import com.belbevan.titles.diy.loginAndVip.ui.LoginActivity;
import com.belbevan.titles.diy.loginAndVip.ui.UserActivity;
import com.belbevan.titles.diy.util.UserManager;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * The "我的" tab, with five buttons that open the account (user centre, or sign-in while signed
 * out), feedback, about, privacy and terms screens.
 */
public final class MineFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    /**
     * Titles the bar with white text on a black background and wires the five buttons. These
     * lookups also fill viewCache, so onClick later compares against the same View objects.
     */
    @Override
    protected void lazyLoad() {
        QMUITopBarLayout topBarLayout = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
        topBarLayout.setTitle("我的").setTextColor(Color.WHITE);
        topBarLayout.setBackgroundResource(R.color.black);
        QMUIAlphaImageButton userBTN = (QMUIAlphaImageButton) findCachedView(ViewIds.userButton);
        userBTN.setOnClickListener(this);
        QMUIAlphaImageButton usBTN = (QMUIAlphaImageButton) findCachedView(ViewIds.feedbackButton);
        usBTN.setOnClickListener(this);
        QMUIAlphaImageButton abBTN = (QMUIAlphaImageButton) findCachedView(ViewIds.aboutButton);
        abBTN.setOnClickListener(this);
        QMUIAlphaImageButton ysBTN = (QMUIAlphaImageButton) findCachedView(ViewIds.privacyButton);
        ysBTN.setOnClickListener(this);
        QMUIAlphaImageButton fwtkBTN = (QMUIAlphaImageButton) findCachedView(ViewIds.termsButton);
        fwtkBTN.setOnClickListener(this);
    }

    /**
     * Maps ids to views; it is created on the first lookup and emptied, not discarded, in
     * onDestroyView.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Returns the cached view for id, or finds it under getView() and caches it. When there is no
     * root view, for example before onCreateView or after onDestroyView, it returns null without
     * caching anything.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Compares by identity with the cached views. The user button opens UserActivity when
     * UserManager has a current user and LoginActivity otherwise; the privacy and terms buttons
     * both open PrivacyActivity, passing 0 and 1 respectively.
     */
    @Override
    public void onClick(View view) {
        if (view == findCachedView(ViewIds.userButton)) {
            // An empty Pair array starts the activity with no extras.
            Pair[] paramList = new Pair[0];
            FragmentActivity fragmentActivity = requireActivity();
            AnkoInternals.internalStartActivity(fragmentActivity, UserManager.getInstance().getCurUser() != null
                    ? UserActivity.class : LoginActivity.class, paramList);
        } else if (view == findCachedView(ViewIds.feedbackButton)) {
            Pair[] paramList = new Pair[0];
            FragmentActivity fragmentActivity = requireActivity();
            AnkoInternals.internalStartActivity(fragmentActivity, FeedbackActivity.class, paramList);
        } else if (view == findCachedView(ViewIds.aboutButton)) {
            Pair[] paramList = new Pair[0];
            FragmentActivity fragmentActivity = requireActivity();
            AnkoInternals.internalStartActivity(fragmentActivity, AboutUsActivity.class, paramList);
        } else if (view == findCachedView(ViewIds.privacyButton)) {
            PrivacyActivity.start(getContext(), 0);
        } else if (view == findCachedView(ViewIds.termsButton)) {
            PrivacyActivity.start(getContext(), 1);
        }
    }
}
