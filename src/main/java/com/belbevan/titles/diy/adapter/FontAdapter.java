/*
 * Shows each typeface from Utils.getFonts() on a sample text view and frames the selected one. The
 * selection starts at 0, so the first font is highlighted before any click.
 */
package com.belbevan.titles.diy.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.util.Utils;

public class FontAdapter extends BaseQuickAdapter<Typeface, BaseViewHolder> {
    private int selectedPosition = 0;

    public FontAdapter() {
        super(R.layout.item_textface, Utils.getFonts());

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Typeface typeface) {

        TextView tv = baseViewHolder.getView(R.id.tv);
        tv.setTypeface(typeface);
        tv.setBackgroundResource(baseViewHolder.getAdapterPosition() == selectedPosition ? R.drawable.select_ty : R.drawable.unselect_ty);

    }

    /**
     * notifyDataSetChanged() rebinds every row, so the row framed before loses its frame.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
