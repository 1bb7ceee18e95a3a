/*
 * Click handler for a country row. It collapses the row's server list when the country is expanded
 * and expands it otherwise, through the adapter.
 */
package free.vpn.unblock.proxy.securevpn.config;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import free.vpn.unblock.proxy.securevpn.config.bean.CountryBean;

/**
 * Shows or hides the servers of the tapped country.
 */
class CountryItemClickListener implements View.OnClickListener {
    private final ServerListAdapter adapter;
    private final BaseViewHolder holder;
    private final CountryBean countryBean;

    CountryItemClickListener(ServerListAdapter adapter, BaseViewHolder holder, CountryBean countryBean) {
        this.adapter = adapter;
        this.holder = holder;
        this.countryBean = countryBean;
    }

    @Override
    public void onClick(View v) {
        // Read at tap time because rows shift as groups above them open and close; it can be
        // RecyclerView.NO_POSITION (-1) while a layout change is pending.
        int position = holder.getAdapterPosition();
        if (countryBean.isExpanded()) {
            adapter.collapse(position);
        } else {
            adapter.expand(position);
        }
    }
}
