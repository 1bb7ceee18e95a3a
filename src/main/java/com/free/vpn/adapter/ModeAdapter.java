/*
 * List adapter that draws each ModeBean as a title row. It marks the row whose mode equals the
 * selected mode string and disables every title when items are turned off. Both setters redraw the
 * whole list.
 */
package com.free.vpn.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.vpn.bean.ModeBean;

import free.vpn.unblock.proxy.securevpn.R;

import java.util.List;

public class ModeAdapter extends BaseQuickAdapter<ModeBean, BaseViewHolder> {

    private String selectedMode;
    private boolean enabled = true;

    public ModeAdapter(List<ModeBean> data) {
        super(R.layout.item_mode_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModeBean item) {
        TextView tvTitle = helper.getView(R.id.tvTitle);
        tvTitle.setText(item.getModeTitleResId());
        tvTitle.setEnabled(enabled);
        boolean selected = TextUtils.equals(item.getMode(), selectedMode);
        tvTitle.setSelected(selected);
        // The separator is hidden only on the last row, giving lines between items but none after
        // the end.
        helper.setVisible(R.id.separate, helper.getAdapterPosition() != getItemCount() - 1);
    }

    public void setSelectedMode(String selectedMode) {
        this.selectedMode = selectedMode;
        notifyDataSetChanged();
    }

    public void setItemsEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }
}
