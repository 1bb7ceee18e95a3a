/*
 * Plain holder of an IP address with its country and region. Every field starts null, and each
 * setter accepts any value, null included.
 */
package free.vpn.unblock.proxy.securevpn.config.bean;

/**
 * The user's IP information, as the IP info API answers it.
 */
public class IPBean {
    private String ip;
    private String country;
    private String region;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * A null field prints as the text null between its quotes, for example ip='null'.
     */
    @Override
    public String toString() {
        return "IPBean{" +
                "ip='" + ip + '\'' +
                ", country='" + country + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
