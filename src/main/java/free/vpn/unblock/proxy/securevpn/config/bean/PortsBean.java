/*
 * Holds the ports object inside ConfigBean, with TCP and UDP port lists as parsed; either list is
 * null when absent.
 */
package free.vpn.unblock.proxy.securevpn.config.bean;

import java.util.List;

public class PortsBean {
    private List<Integer> tcp;
    private List<Integer> udp;

    public List<Integer> getTcp() {
        return tcp;
    }

    public List<Integer> getUdp() {
        return udp;
    }

    public void setTcp(List<Integer> tcp) {
        this.tcp = tcp;
    }

    public void setUdp(List<Integer> udp) {
        this.udp = udp;
    }
}
