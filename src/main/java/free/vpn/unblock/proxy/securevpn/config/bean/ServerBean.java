/*
 * Holds one server entry from the servers or vip_servers lists. It combines parsed fields (host,
 * port, password, UDP flag, load, VIP flag) with measurement fields that start at 1000 ms, so
 * untested servers show as slow. Level 1 and item type 1 make it a child row under CountryBean in
 * ServerListAdapter. Two servers are equal when their hosts are equal.
 */
package free.vpn.unblock.proxy.securevpn.config.bean;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import free.vpn.unblock.proxy.securevpn.config.util.CountryFlags;

public class ServerBean extends AbstractExpandableItem implements MultiItemEntity {
    private int load;
    private String country;
    /**
     * The JSON key country_name fills this field; CountryBean equality and the adapter's country
     * match both compare this name.
     */
    @JSONField(name = "country_name")
    private String countryName;
    /**
     * The JSON key alisa_name fills this field, and ServerListAdapter uses it as the server row's
     * label.
     */
    @JSONField(name = "alisa_name")
    private String aliaName;
    private String host;
    private boolean socketCanConnected;
    private long socketConnectTime = 1000;
    /**
     * A server that has not been measured keeps 1000 ms, which ServerListAdapter colors as bad
     * because it is above 400.
     */
    private long pingTime = 1000;
    private long pingTimestamp;
    private int port;
    private String password;
    private boolean isUdp;
    private boolean reachable = false;
    private long reachableTime = 1000;
    private boolean isVip;
    /**
     * The bitmap is left out of serialized JSON, and getCountryFlag does not read this field; it
     * looks the flag up through CountryFlags on each call.
     */
    @JSONField(serialize = false)
    private Bitmap countryFlag;

    /**
     * Builds a new bean instead of calling Object.clone. Only country, host, load, ping, port and
     * the UDP flag are copied, so the copy keeps the default values for every other field, such as
     * isVip false and reachableTime 1000.
     */
    @Override
    public ServerBean clone() {
        ServerBean copy = new ServerBean();
        copy.setCountry(country);
        copy.setHost(host);
        copy.setLoad(load);
        copy.setPingTime(pingTime);
        copy.setPort(port);
        copy.setUdp(isUdp);
        return copy;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * A ServerBean with the same host is equal; for anything else, Object identity from
     * super.equals decides. getHost() is called on the argument, so it must be non-null.
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof ServerBean) {
            ServerBean bean = (ServerBean) o;
            if (bean.getHost().equals(getHost())) {
                return true;
            }
        }


        return super.equals(o);
    }

    @Override
    public String toString() {
        return "ServerBean{" +
                "load=" + load +
                ", country='" + country + '\'' +
                ", countryName='" + countryName + '\'' +
                ", aliaName='" + aliaName + '\'' +
                ", host='" + host + '\'' +
                ", pingTime=" + pingTime +
                ", port=" + port +
                ", password='" + password + '\'' +
                ", isUdp=" + isUdp +
                ", isVip=" + isVip +
                '}';
    }

    public int getLoad() {
        return load;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public String getCountry() {
        return country;
    }

    public Bitmap getCountryFlag() {
        return CountryFlags.getFlag(country);
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getAliaName() {
        return aliaName;
    }

    public void setAliaName(String aliaName) {
        this.aliaName = aliaName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public boolean isSocketCanConnected() {
        return socketCanConnected;
    }

    public void setSocketCanConnected(boolean socketCanConnected) {
        this.socketCanConnected = socketCanConnected;
    }

    public long getSocketConnectTime() {
        return socketConnectTime;
    }

    public void setSocketConnectTime(long socketConnectTime) {
        this.socketConnectTime = socketConnectTime;
    }

    public long getPingTime() {
        return pingTime;
    }

    public long getPingTimestamp() {
        return pingTimestamp;
    }

    public void setPingTimestamp(long pingTimestamp) {
        this.pingTimestamp = pingTimestamp;
    }

    /**
     * Delay is the stored ping value and has no field of its own, so setPingTime also changes what
     * CountryBean.getDelayTime reports.
     */
    public long getDelayTime() {
        return pingTime;
    }

    public void setPingTime(long pingTime) {
        this.pingTime = pingTime;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isUdp() {
        return isUdp;
    }

    public void setUdp(boolean udp) {
        isUdp = udp;
    }

    public boolean isReachable() {
        return reachable;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public long getReachableTime() {
        return reachableTime;
    }

    public void setReachableTime(long reachableTime) {
        this.reachableTime = reachableTime;
    }

    /**
     * CountryBean.isVip is true only when this flag is true for every child server.
     */
    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
