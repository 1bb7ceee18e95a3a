/*
 * Checks the server, country and init-response beans without any screen. A country's ping, delay
 * and reachable times follow its servers, servers compare equal by host and countries by name, and
 * fastjson maps the snake_case JSON keys into the beans and back.
 */
package free.vpn.unblock.proxy.securevpn.config.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerBeansTest {

    /**
     * Builds a US server with only the fields the tests compare; the rest keep their defaults.
     */
    private static ServerBean server(String host, long ping, boolean reachable, long reachableTime) {
        ServerBean serverBean = new ServerBean();
        serverBean.setHost(host);
        serverBean.setCountry("US");
        serverBean.setPingTime(ping);
        serverBean.setReachable(reachable);
        serverBean.setReachableTime(reachableTime);
        return serverBean;
    }

    @Test
    public void countryTakesItsTimesFromItsBestServer() {
        CountryBean country = new CountryBean();
        country.setCountry("US");
        // With no servers the country reports its own ping of 42, and 1000 for reachable and delay
        // time.
        country.setPingTime(42);
        assertEquals(42, country.getPingTime());
        assertEquals(1000, country.getReachableTime());
        assertEquals(1000, country.getDelayTime());

        // Traced from the asserts: ping and delay become 120, the lowest ping of a, b and c even
        // though b is unreachable; reachable time becomes 70, the lower of the reachable a (90)
        // and c (70), and b's 10 does not count.
        country.addSubItem(server("a", 300, true, 90));
        country.addSubItem(server("b", 120, false, 10));
        country.addSubItem(server("c", 500, true, 70));
        assertEquals(120, country.getPingTime());
        assertEquals(120, country.getDelayTime());
        assertEquals(70, country.getReachableTime());
        assertNotNull(country.getCountryFlag());
    }

    @Test
    public void serversAreTheSameByHostAndCountriesByName() {
        ServerBean first = server("10.0.0.1", 100, false, 0);
        // Same host with other ping and reachability still counts as equal, so indexOf finds the
        // stored server at index 1.
        ServerBean again = server("10.0.0.1", 900, true, 5);
        List<ServerBean> list = Arrays.asList(server("10.0.0.2", 1, false, 0), first);
        assertTrue(first.equals(again));
        assertEquals(1, list.indexOf(again));
        assertFalse(first.equals(list.get(0)));

        // a has no country code and b has JP, yet they are equal with equal hash codes: only the
        // name is compared.
        CountryBean a = new CountryBean();
        a.setCountryName("Japan");
        CountryBean b = new CountryBean();
        b.setCountryName("Japan");
        b.setCountry("JP");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
    }

    @Test
    public void initResponseReadsTheServersJsonNames() {
        // Keys such as country_name, alisa_name, vip_servers, default_server2 and port_timeout are
        // the JSON names the beans must read; the getters show the Java names they land in.
        String json = "{\"servers\":[{\"host\":\"h1\",\"country\":\"US\",\"country_name\":\"United States\","
                + "\"alisa_name\":\"US 1\",\"password\":\"pw\"}],\"vip_servers\":[{\"host\":\"v1\",\"isVip\":true}],"
                + "\"tcp\":[443,8080],\"udp\":[110],\"default_server2\":{\"US\":[\"h1\"]},"
                + "\"config\":{\"port_timeout\":5,\"ports\":{\"tcp\":[443]}}}";
        InitResponse response = JSON.parseObject(json, InitResponse.class);
        ServerBean serverBean = response.getServers().get(0);
        assertEquals("United States", serverBean.getCountryName());
        assertEquals("US 1", serverBean.getAliaName());
        assertEquals("pw", serverBean.getPassword());
        assertEquals("v1", response.getVipServerList().get(0).getHost());
        assertEquals(Arrays.asList(443, 8080), response.getTcpPorts());
        assertEquals(Arrays.asList(110), response.getUdpPorts());
        assertEquals(Arrays.asList("h1"), response.getDefaultServers().get("US"));
        assertEquals(5, response.getConfig().getPort_timeout());
        assertEquals(Arrays.asList(443), response.getConfig().getPorts().getTcp());

        // Writing back uses country_name again and leaves out the countryFlag property.
        String out = JSON.toJSONString(serverBean);
        assertTrue(out.contains("\"country_name\":\"United States\""));
        assertFalse(out.contains("countryFlag"));
    }
}
