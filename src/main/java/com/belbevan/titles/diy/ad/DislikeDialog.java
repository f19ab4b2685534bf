/*
 * Shows an ad SDK dislike dialog that lists the leaf filter words of a DislikeInfo and reports the
 * tapped word to a FilterCallback. The constructor flattens the word tree once, and FilterAdapter
 * builds its rows from that flat list. A row click dismisses the dialog before the listener gets
 * the choice. The layout and the list view id reach the SDK base class through the overridden
 * getters.
 */
package com.belbevan.titles.diy.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.belbevan.titles.diy.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    // 数据模型（依赖穿山甲 SDK 的 DislikeInfo）
    final DislikeInfo dislikeInfo;
    /**
     * Holds only leaf words, in depth-first order, because the constructor flattens nested
     * options.
     */
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;

    /**
     * Optional; when it is null, a click only closes the dialog.
     */
    private FilterCallback filterListener;

    // 过滤项选中回调
    public interface FilterCallback {
        void onFilterSelected(FilterWord word); // 取不到选中项时 word 为 null
    }

    public void setFilterListener(FilterCallback listener) {
        filterListener = listener;
    }

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        // 展开多级 options
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * Recurses into every word with second options and keeps only words without them. For example,
     * A{B, C{D}}, E gives B, D, E, and parent words never appear. A null list gives an empty list,
     * so the result is never null.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> list) {
        List<FilterWord> ret = new ArrayList<>();
        if (list == null) return ret;
        for (FilterWord w : list) {
            if (w.hasSecondOptions()) {
                ret.addAll(flattenFilterWords(w.getOptions()));
            } else {
                ret.add(w);
            }
        }
        return ret;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_dialog_dislike;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // ListView id
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same id as the one returned by getTTDislikeListViewIds(), so it must exist in
        // login_dialog_dislike.
        TTDislikeListView listview = findViewById(R.id.lv_dislike_custom);
        listview.setAdapter(new FilterAdapter());
        listview.setOnItemClickListener((parent, view, position, id) -> onFilterItemClick(parent, view, position, id));
    }

    private void onFilterItemClick(AdapterView parent, View view, int position, long id) {
        // Dismissed before the callback, so the listener runs with the dialog already closing.
        dismiss();
        // 通知外部：传递选中的 FilterWord
        if (filterListener != null) {
            FilterWord selected = null;
            try {
                // If reading the item fails, selected stays null and the listener is still called,
                // with null.
                selected = (FilterWord) parent.getAdapter().getItem(position);
            } catch (Throwable ignore) {
            }
            filterListener.onFilterSelected(selected);
        }
    }

    // 过滤词列表 Adapter
    class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per leaf word; an empty list shows no rows.
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int i) {
            return filterWords == null ? null : filterWords.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new TextView is built for every row and the recycled view argument is not reused.
            // Padding is given in pixels.
            FilterWord word = (FilterWord) getItem(i);
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(word.getName());
            return textView;
        }
    }
}
