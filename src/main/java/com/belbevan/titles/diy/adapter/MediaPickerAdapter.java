/*
 * Shows media with a check box and lets the user toggle a selection up to a maximum. The adapter
 * listens to its own clicks: onItemClick edits selectedItems and rebinds the rows it touched, and
 * convert() checks each box by list membership. With a maximum of 1, a new tap replaces the old
 * choice. With any other maximum, a tap past the limit calls SelectLimitListener and changes
 * nothing.
 */
package com.belbevan.titles.diy.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements com.chad.library.adapter.base.listener.OnItemClickListener {
    /**
     * Keeps selection order; contains() and remove() match items by MediaModel.equals().
     */
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();

    private SelectLimitListener selectListener;
    private final int maxSelectCount; // 最大允许选中的数量


    public MediaPickerAdapter(List<MediaModel> data, int count) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        maxSelectCount = count;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not alter the selection.
     */
    public MediaPickerAdapter(List<MediaModel> data, int count, ArrayList<MediaModel> selectedItems) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        maxSelectCount = count;
        this.selectedItems.clear();
        this.selectedItems.addAll(selectedItems);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MediaModel media) {

        QMUIRadiusImageView2 iv_item = baseViewHolder.getView(R.id.qiv2_item);
        // Flag 1 rows get a fixed icon, centred and not cropped. Every other row loads its path
        // through Glide and fills the view cropped.
        if (media.getFlag() == 1) {
            iv_item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv_item.setImageResource(R.drawable.icon_audio);
        } else {
            iv_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            com.bumptech.glide.Glide.with(getContext())
                    .load(media.getPath())
                    .into(iv_item);
        }

        CheckBox checkBox = baseViewHolder.getView(R.id.cb_item);
        // The checked state is always set again from selectedItems, since a recycled row may still
        // show another item's state.
        checkBox.clearFocus();
        checkBox.setChecked(selectedItems.contains(media));

        TextView textView = baseViewHolder.getView(R.id.tv_item);
        // The duration text is hidden only for flag 0 and shown for every other flag.
        if (media.getFlag() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(media.getDuration());
        }

    }

    /**
     * Returns the live list, not a copy, so the caller's edits show up in rows the next time they
     * bind.
     */
    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
        MediaModel item = getItem(i);
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            // Example with max 1: A is selected and B is tapped. A's position is found, the list
            // is cleared and A's row redrawn unchecked, then B is added and its row is redrawn at
            // the end.
            if (maxSelectCount == 1 && selectedItems.size() == maxSelectCount) {
                //先取消原有的
                int index = getItemPosition(selectedItems.get(0));
                selectedItems.clear();
                notifyItemChanged(index);
                //再选中当前的
                selectedItems.add(item);
            } else {
                // With max 3 and three items chosen, a fourth tap only calls the listener and
                // returns before any redraw. With a max of 0, every tap that is not a deselection
                // ends here.
                if (selectedItems.size() == maxSelectCount) {
                    if (selectListener != null) selectListener.onLimitReached();
                    return;
                } else {
                    selectedItems.add(item);
                }
            }
        }

        notifyItemChanged(i);

    }

    public interface SelectLimitListener {
        void onLimitReached();
    }

    public void setOnSelectLimitListener(SelectLimitListener listener) {
        this.selectListener = listener;
    }

}
