/*
 * Lists the background drawable ids from Utils.getBgDrawables() and frames the selected row. The
 * selection starts at -1, so no row matches and every row gets the unselected frame until
 * setSelectedPosition() is called.
 */
package com.belbevan.titles.diy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.util.Utils;

public class BgImageAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int selectedPosition = -1;

    public BgImageAdapter() {
        super(R.layout.item_bg, Utils.getBgDrawables());

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer integer) {

        baseViewHolder.setImageResource(R.id.iv, integer);
        baseViewHolder.setBackgroundResource(R.id.bg, baseViewHolder.getAdapterPosition() == selectedPosition ? R.drawable.select_ty : R.drawable.unselect_ty);
    }

    /**
     * Rebinds all rows so the old and new selection both redraw; a position outside the list just
     * clears the highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
