/*
 * Holds the init payload as fastjson parses it: test URL and tester list, ConfigBean, free and VIP
 * server lists, a map of default servers, and top-level TCP and UDP port lists. @JSONField renames
 * the JSON keys that differ from the Java names, and any field missing from the JSON stays null.
 * Port lists appear both here and inside ConfigBean.getPorts(), as separate objects.
 */
package free.vpn.unblock.proxy.securevpn.config.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InitResponse {
    private String test_url;
    private List<String> tester;
    private ConfigBean config;
    private List<ServerBean> servers;
    /**
     * The JSON key vip_servers is read into this list; each entry is a ServerBean like the free
     * servers.
     */
    @JSONField(name = "vip_servers")
    private List<ServerBean> vipServerList;
    /**
     * The JSON key default_server2 is read into this map, and its keys and string lists are kept
     * exactly as sent.
     */
    @JSONField(name = "default_server2")
    private Map<String, List<String>> defaultServers;
    /**
     * The JSON keys tcp and udp fill these lists; ArrayList is declared, so the parser builds that
     * concrete type.
     */
    @JSONField(name = "tcp")
    private ArrayList<Integer> tcpPorts;
    @JSONField(name = "udp")
    private ArrayList<Integer> udpPorts;

    public ConfigBean getConfig() {
        return config;
    }

    public Map<String, List<String>> getDefaultServers() {
        return defaultServers;
    }

    public List<ServerBean> getServers() {
        return servers;
    }

    public ArrayList<Integer> getTcpPorts() {
        return tcpPorts;
    }

    public String getTest_url() {
        return test_url;
    }

    public List<String> getTester() {
        return tester;
    }

    public ArrayList<Integer> getUdpPorts() {
        return udpPorts;
    }

    public List<ServerBean> getVipServerList() {
        return vipServerList;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setDefaultServers(Map<String, List<String>> defaultServers) {
        this.defaultServers = defaultServers;
    }

    public void setServers(List<ServerBean> servers) {
        this.servers = servers;
    }

    public void setTcpPorts(ArrayList<Integer> tcpPorts) {
        this.tcpPorts = tcpPorts;
    }

    public void setTest_url(String test_url) {
        this.test_url = test_url;
    }

    public void setTester(List<String> tester) {
        this.tester = tester;
    }

    public void setUdpPorts(ArrayList<Integer> udpPorts) {
        this.udpPorts = udpPorts;
    }

    public void setVipServerList(List<ServerBean> vipServerList) {
        this.vipServerList = vipServerList;
    }

    /**
     * Nested beans print through their own toString, so this output includes every ServerBean
     * field that ServerBean.toString lists.
     */
    @Override
    public String toString() {
        return "InitResponse{" +
                "test_url='" + test_url + '\'' +
                ", tester=" + tester +
                ", config=" + config +
                ", servers=" + servers +
                ", vipServerList=" + vipServerList +
                ", defaultServers=" + defaultServers +
                ", tcpPorts=" + tcpPorts +
                ", udpPorts=" + udpPorts +
                '}';
    }
}
