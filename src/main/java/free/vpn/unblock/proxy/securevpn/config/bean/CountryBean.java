/*
 * Groups servers under one country as the top-level row of the server list, with its ServerBean
 * children held in mSubItems. Ping, reachable time and delay come from one representative server
 * chosen by ServerBeanMapper, and they fall back to the stored ping or to 1000 when no server is
 * chosen. Two beans are equal when their country names are equal.
 */
package free.vpn.unblock.proxy.securevpn.config.bean;

import android.graphics.Bitmap;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import free.vpn.unblock.proxy.securevpn.config.util.CountryFlags;
import free.vpn.unblock.proxy.securevpn.config.util.ServerBeanMapper;

public class CountryBean extends AbstractExpandableItem<ServerBean> implements MultiItemEntity {
    private int load;
    private String country;
    private String countryName;
    private long pingTime;

    /**
     * Level 0 makes this a top-level node, and item type 0 matches ServerListAdapter.TYPE_COUNTRY.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * The stored pingTime is used only when ServerBeanMapper returns null, for example when it
     * finds no server to use.
     */
    public long getPingTime() {
        ServerBean serverBean = ServerBeanMapper.getPingServer(this);
        if (serverBean != null) {
            return serverBean.getPingTime();
        }
        return pingTime;
    }

    /**
     * The fallback of 1000 equals ServerBean's starting reachableTime, so a country without a
     * chosen server looks the same as an untested server.
     */
    public long getReachableTime() {
        ServerBean serverBean = ServerBeanMapper.getReachableServer(this);
        if (serverBean != null) {
            return serverBean.getReachableTime();
        }
        return 1000;
    }

    public long getDelayTime() {
        ServerBean serverBean = ServerBeanMapper.getDelayServer(this);
        if (serverBean != null) {
            return serverBean.getDelayTime();
        }
        return 1000;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPingTime(long pingTime) {
        this.pingTime = pingTime;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The flag is looked up by the country field (the code) and not by countryName, so it is
     * null-safe only as far as CountryFlags.getFlag handles null.
     */
    public Bitmap getCountryFlag() {
        return CountryFlags.getFlag(country);
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getLoad() {
        return load;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    @Override
    public String toString() {
        return "CountryBean{" +
                "country='" + country + '\'' +
                ", countryName='" + countryName + '\'' +
                ", load=" + load +
                ", pingTime=" + pingTime +
                '}';
    }

    /**
     * Only countryName counts, so beans with the same name but different load or ping are equal;
     * hashCode uses the same field, so the two agree.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CountryBean that = (CountryBean) o;

        return countryName != null ? countryName.equals(that.countryName) : that.countryName == null;
    }

    @Override
    public int hashCode() {
        return countryName != null ? countryName.hashCode() : 0;
    }

    /** A VIP country has only VIP servers. */
    public boolean isVip() {
        // A country with no servers is not VIP, and a single non-VIP server among its children is
        // enough to return false.
        if (mSubItems == null || mSubItems.isEmpty()) {
            return false;
        }
        for (ServerBean serverBean : mSubItems) {
            if (!serverBean.isVip()) {
                return false;
            }
        }
        return true;
    }
}
