/*
 * Binds saved title entries. Each row shows the entry's text in its text color over a background
 * chosen by bgtype: a color, a drawable from one of two built-in lists, or a picture loaded by
 * Glide. The adapter starts with no data.
 */
package com.belbevan.titles.diy.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.entity.SettingsBean;
import com.belbevan.titles.diy.util.Utils;

import java.util.List;

public class SettingsAdapter extends BaseQuickAdapter<SettingsBean, BaseViewHolder> {
    public SettingsAdapter() {
        super(R.layout.item_cundan);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SettingsBean settingsBean) {
        // A picture that a recycled row loaded is cleared first. Any bgtype other than 1 to 4
        // leaves the bg view's background as that row left it.
        com.bumptech.glide.Glide.with(getContext()).clear((ImageView) baseViewHolder.getView(R.id.bg));
        switch (settingsBean.getBgtype()) {
            case 1:
                baseViewHolder.setBackgroundColor(R.id.bg, settingsBean.getBgcolor());
                break;
            case 2:
                List<Integer> bgDrawables = Utils.getBgDrawables();
                // bgresource is an index into Utils.getBgDrawables(), not a resource id; an index
                // past the end throws IndexOutOfBoundsException.
                baseViewHolder.setBackgroundResource(R.id.bg, bgDrawables.get(settingsBean.getBgresource()));
                break;
            case 3:
                List<Integer> textureDrawables = Utils.getTextureDrawables();
                // Same index rule as type 2 but against the texture list, so one bgresource number
                // names different pictures for types 2 and 3.
                baseViewHolder.setBackgroundResource(R.id.bg, textureDrawables.get(settingsBean.getBgresource()));
                break;
            case 4:
                // Type 4 sets the picture as the ImageView's content, not its background, which is
                // what the Glide clear above resets.
                com.bumptech.glide.Glide.with(getContext())
                        .load(settingsBean.getBgpic())
                        .into((ImageView) baseViewHolder.getView(R.id.bg));
                break;

        }
        // The text and its color are set for every row, whatever its bgtype.
        baseViewHolder.setText(R.id.tv, settingsBean.getText());
        baseViewHolder.setTextColor(R.id.tv, settingsBean.getTextcolor());
    }
}
