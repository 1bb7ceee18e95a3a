/*
 * Binds each secondary ContentAdsBean to a row: title, icon loaded by Picasso, and a
 * call-to-action label chosen by whether the package is installed. It registers six child views as
 * clickable, so taps on them reach the item-child listener the owner sets on the adapter.
 */
package com.free.ads.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.ads.R;
import com.free.ads.bean.ContentAdsBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FamilyAdapter extends BaseQuickAdapter<ContentAdsBean, BaseViewHolder> {

    public FamilyAdapter(List<ContentAdsBean> data) {
        super(R.layout.item_product_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContentAdsBean item) {
        // A failure while binding one row is printed and leaves that row partly filled instead of
        // crashing the list.
        try {
            holder.setText(R.id.tv_app_name, item.getTitle());
            ImageView avatarView = holder.getView(R.id.iv_app_icon);
            Picasso.with(Utils.getApp())
                    .load(item.getIcon())
                    .into(avatarView);

            // Re-evaluated on every bind, so notifyDataSetChanged refreshes the label.
            holder.setText(R.id.call_to_action, AppUtils.isAppInstalled(item.getPackageName()) ? R.string.call_to_action_text_use : R.string.call_to_action_text);

            holder.addOnClickListener(R.id.tv_app_name);
            holder.addOnClickListener(R.id.iv_app_icon);
            holder.addOnClickListener(R.id.call_to_action);
            holder.addOnClickListener(R.id.tv_free_marker);
            holder.addOnClickListener(R.id.stars_layout);
            holder.addOnClickListener(R.id.tv_store_marker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
