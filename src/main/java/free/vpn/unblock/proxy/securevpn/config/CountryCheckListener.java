/*
 * Click handler bound to one country row's check box; a tap hands that row's CountryBean to the
 * adapter's serverCallback.
 */
package free.vpn.unblock.proxy.securevpn.config;

import android.view.View;

import free.vpn.unblock.proxy.securevpn.config.bean.CountryBean;

/**
 * Picks the country whose check box was tapped (its fastest server).
 */
class CountryCheckListener implements View.OnClickListener {
    private final ServerListAdapter adapter;
    private final CountryBean countryBean;

    CountryCheckListener(ServerListAdapter adapter, CountryBean countryBean) {
        this.adapter = adapter;
        this.countryBean = countryBean;
    }

    @Override
    public void onClick(View v) {
        // The callback is read at tap time, so one set after binding is used; when none is set,
        // the tap does nothing.
        if (adapter.serverCallback != null) {
            adapter.serverCallback.onSelectCountry(countryBean);
        }
    }
}
