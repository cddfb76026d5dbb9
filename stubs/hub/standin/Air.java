package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the radio space around the phone: the Wi-Fi networks on the air here (the home
 * router's, a new hub's own hotspot), each with its SSID, BSSID, password ("" for an open one),
 * band and the address that a station joining it is given. The phone's Wi-Fi (stubs/phone) scans
 * and joins these; a hub (stubs/hub) puts up and takes down its hotspot and joins the home network.
 * Addresses are only what the phone is told it has; the LAN itself is this machine's loopback.
 */
public final class Air {
    public static final class Network {
        public final String ssid, bssid, password, address;
        public final int frequency;

        public Network(String ssid, String bssid, String password, int frequency, String address) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.password = password;
            this.frequency = frequency;
            this.address = address;
        }
    }

    private static final Map<String, Network> NETWORKS = new LinkedHashMap<String, Network>();

    private Air() {
    }

    public static synchronized void put(Network network) {
        NETWORKS.put(network.ssid, network);
    }

    public static synchronized void remove(String ssid) {
        NETWORKS.remove(ssid);
    }

    /** The network of that SSID on the air, or null. */
    public static synchronized Network get(String ssid) {
        return NETWORKS.get(ssid);
    }

    public static synchronized List<Network> all() {
        return new ArrayList<Network>(NETWORKS.values());
    }
}
