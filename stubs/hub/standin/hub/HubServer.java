package standin.hub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.server.WebSocketHandler;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import standin.Air;
import standin.Https;

import static standin.Https.obj;
import static standin.Https.str;

/**
 * Stands in for a Wi-Fi hub (a device that is its own hub, with its gadgets) as the app meets it.
 * Its input is a JSON file (stubs/hub/hub.json): the "hub" as the cloud knows hardware (hub_id,
 * hub_mac, hub_type, gadgets with their attributes), its "hotspot", the home "router" network it
 * can join, and the "cloud" it reports to. Everything listens on 127.0.0.1, which the app reaches
 * for the LAN's fixed addresses through -Dlan.address.
 * <ul>
 * <li>New, it puts its open hotspot on the {@link Air} and serves SoftAP provisioning over TLS at
 * port 8443 (as an embedded server: TLS 1.2, RSA key exchange, {@link Https#deviceTls()}) and, for
 * the HCC api/v1/sys/softap, at port 443 of its address (through the one listener there, which
 * gives a client that names no server that TLS): provision/setWifi and api/v1/sys/softap take the
 * home network's ssid and pwd, refused (403) when that network is not there or does not take the
 * password, else answered with its hubtype and macaddr;
 * provision/changeNetwork {"isok":"1"} then makes it take down its hotspot, join that network and
 * report itself and its gadgets to the cloud (POST hub/connect), where a user binds it by MAC.</li>
 * <li>On the home network: the LAN discovery answer on UDP 5569 (msg_type 225: its mac and
 * hubstatus, 0 once the cloud says it is bound, else 1; 226 for its hub id: ipaddr and port of its
 * WebSocket); that WebSocket (plain, any path): update_gadget_list on connect and every 3 s, each
 * execute_gadget_action carried out on its gadgets, acked, and the change pushed to every client
 * as update_gadget_attr and reported to the cloud (POST hub/report); the UPnP answer to an SSDP
 * M-SEARCH on UDP 1900, whose LOCATION (description.xml) names the file (hubinfo.json) with its
 * hubmac and hubtype.</li>
 * <li>New, it also listens for SmartConfig ({@link SmartConfigListener}) and, given the home
 * network's password, joins it and tells the phone.</li>
 * </ul>
 */
public final class HubServer {
    static final int SOFTAP_PORT = 8443, FIND_PORT = 5569, SSDP_PORT = 1900;
    static final InetAddress HERE = InetAddress.getLoopbackAddress();
    static final long REPORT_PERIOD = 3000;

    private final JsonObject hub;
    private final JsonObject config;
    private final Air.Network hotspot, router;
    private final Map<String, JsonObject> attrs = new LinkedHashMap<String, JsonObject>();
    private final List<HubSocket> clients = new CopyOnWriteArrayList<HubSocket>();
    /** Every control message received over the LAN, in order. */
    public final List<String> received = new CopyOnWriteArrayList<String>();
    private volatile String offered, joined;
    private Server server;
    private ContextHandler hcc;
    private int wsPort;
    private DatagramSocket find, ssdp;
    private final Timer reports = new Timer(true);
    private final SmartConfigListener smartConfig = new SmartConfigListener(this::heard);

    private HubServer(JsonObject config) {
        this.config = config;
        hub = config.getAsJsonObject("hub");
        hotspot = network(config.getAsJsonObject("hotspot"));
        router = network(config.getAsJsonObject("router"));
        for (JsonElement g : hub.getAsJsonArray("gadgets")) {
            JsonObject values = g.getAsJsonObject().getAsJsonObject("attributes");
            for (Map.Entry<String, JsonElement> v : values.entrySet()) {
                attrs.put(str(g.getAsJsonObject(), "gadget_id") + "/" + v.getKey(), obj("attribute_id", v.getKey(),
                        "value", v.getValue(), "attr_time", String.valueOf(System.currentTimeMillis() / 1000)));
            }
        }
    }

    /**
     * Powers the hub (and the home router whose network it may join) on. A new hub waits on its
     * hotspot; one set up before (setUp) is on the home network and known to the cloud.
     */
    public static HubServer launch(File file, boolean setUp) throws Exception {
        FileInputStream in = new FileInputStream(file);
        HubServer h = new HubServer(Https.parse(Https.read(in)).getAsJsonObject());
        in.close();
        Air.put(h.router);
        h.start();
        if (setUp) {
            h.join(h.router.ssid);
        } else {
            Air.put(h.hotspot);
            h.smartConfig.start();
        }
        return h;
    }

    public void shutdown() throws Exception {
        Air.remove(hotspot.ssid);
        Air.remove(router.ssid);
        reports.cancel();
        smartConfig.stop();
        find.close();
        ssdp.close();
        server.stop();
        Https.unserve(hcc);
    }

    /** The home router's network, which it may join. */
    public String homeNetwork() {
        return router.ssid;
    }

    /** The home network it has joined, null while it waits on its hotspot. */
    public String joined() {
        return joined;
    }

    /** A gadget's attribute value as the hub has it, e.g. ["1"]. */
    public String value(String gadgetId, String attributeId) {
        JsonObject a = attrs.get(gadgetId + "/" + attributeId);
        return a == null ? null : Https.text(a.get("value"));
    }

    private void start() throws Exception {
        server = new Server();
        ServerConnector softAp = new ServerConnector(server, Https.deviceTls());
        softAp.setHost("127.0.0.1");
        softAp.setPort(SOFTAP_PORT);
        ServerConnector lan = new ServerConnector(server);
        lan.setHost("127.0.0.1");
        server.addConnector(softAp);
        server.addConnector(lan);
        WebSocketHandler sockets = new WebSocketHandler() {
            @Override
            public void configure(WebSocketServletFactory factory) {
                factory.setCreator((req, resp) -> joined != null && req.getLocalPort() == wsPort ? new HubSocket() : null);
            }
        };
        sockets.setHandler(http());
        server.setHandler(sockets);
        server.start();
        hcc = Https.serve(http(), HERE.getHostAddress());
        wsPort = lan.getLocalPort();
        find = listen(FIND_PORT);
        ssdp = listen(SSDP_PORT);
        reports.schedule(new TimerTask() {
            @Override
            public void run() {
                for (HubSocket client : clients) {
                    client.report();
                }
            }
        }, REPORT_PERIOD, REPORT_PERIOD);
    }

    /** Its HTTPS endpoints: a 403 for an answer with an "error", a 404 for none. */
    private AbstractHandler http() {
        return new AbstractHandler() {
            @Override
            public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
                    throws IOException {
                base.setHandled(true);
                JsonElement body = Https.parse(Https.read(request.getInputStream()));
                JsonElement reply = answer(request.getMethod() + " " + target, body != null && body.isJsonObject()
                        ? body.getAsJsonObject() : new JsonObject());
                response.setStatus(reply == null ? 404 : reply.isJsonObject() && reply.getAsJsonObject().has("error") ? 403 : 200);
                byte[] bytes = (reply == null ? "" : reply.isJsonPrimitive() ? reply.getAsString() : Https.text(reply))
                        .getBytes(StandardCharsets.UTF_8);
                response.getOutputStream().write(bytes);
            }
        };
    }

    /** The answer to an HTTPS request: JSON, a JSON string for other text, null for none. */
    JsonElement answer(String request, JsonObject body) {
        switch (request) {
            case "POST /provision/setWifi":
            case "POST /api/v1/sys/softap":
                Air.Network home = Air.get(str(body, "ssid"));
                if (joined != null || home == null || !home.password.equals(str(body, "pwd"))) {
                    return obj("error", "the network refused the password");
                }
                offered = home.ssid;
                return obj("hubtype", str(hub, "hub_type"), "macaddr", str(hub, "hub_mac"),
                        "version", str(hub, "firmware_version"));
            case "POST /provision/changeNetwork":
                if (offered != null && "1".equals(str(body, "isok"))) {
                    join(offered);
                }
                return obj("code", 0);
            case "GET /description.xml":
                return joined == null ? null : new JsonPrimitive("<root><filename>hubinfo.json</filename></root>");
            case "GET /hubinfo.json":
                return joined == null ? null : obj("hubmac", str(hub, "hub_mac"), "hubtype", str(hub, "hub_type"));
            default:
                return null;
        }
    }

    /**
     * SmartConfig: joins the network heard when the password is that network's, then tells the
     * phone, at its address on that network (the network's first two bytes and the two the phone
     * sent, in Android's order), on TCP 13265 (or the next free of ten): DVJN, its mac and address,
     * the phone's mac and address, each low byte first; the phone answers SACK.
     */
    private boolean heard(String ssid, String password, byte[] phone) {
        Air.Network home = Air.get(ssid);
        if (joined != null || home == null || !home.password.equals(password)) {
            return false;
        }
        join(ssid);
        try {
            byte[] own = InetAddress.getByName(home.address).getAddress();
            InetAddress at = InetAddress.getByAddress(new byte[]{own[0], own[1], phone[1], phone[0]});
            ByteBuffer join = ByteBuffer.allocate(24).put("DVJN".getBytes(StandardCharsets.US_ASCII));
            byte[] mac = new BigInteger(str(hub, "hub_mac"), 16).toByteArray();
            for (int i = 0; i < 6; i++) {
                join.put(mac[mac.length - 1 - i]);
            }
            join.put(new byte[]{own[3], own[2], own[1], own[0]}).put(new byte[6]).put(new byte[]{phone[0], phone[1], own[1], own[0]});
            for (int port = 13265; port < 13275 && at.isLoopbackAddress(); port++) {
                try (Socket s = new Socket(at, port)) {
                    s.getOutputStream().write(join.array());
                    s.setSoTimeout(2000);
                    s.getInputStream().read(new byte[24]);
                    break;
                } catch (IOException e) {
                    // not this port
                }
            }
        } catch (IOException e) {
            // no phone to tell
        }
        return true;
    }

    /** Leaves the hotspot for the home network and reports to the cloud, as it does once set up. */
    private void join(String ssid) {
        smartConfig.stop();
        Air.remove(hotspot.ssid);
        joined = ssid;
        cloud();
    }

    /** Reports itself and its gadgets to the cloud; the cloud's view of it (activated once bound). */
    private JsonObject cloud() {
        try {
            JsonObject reply = Https.post(str(config, "cloud") + "v2.0/hub/connect", hub);
            return reply == null ? new JsonObject() : reply.getAsJsonObject("hub");
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private DatagramSocket listen(int port) throws IOException {
        final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(HERE, port));
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[1024];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    socket.receive(in);
                    String reply = joined == null ? null : port == SSDP_PORT ? search(new String(buf, 0, in.getLength(),
                            StandardCharsets.UTF_8)) : discover(Https.parse(new String(buf, 0, in.getLength(), StandardCharsets.UTF_8)));
                    if (reply != null && in.getAddress().isLoopbackAddress()) {
                        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                    }
                } catch (Exception e) {
                    // closed, or a message it does not know: no answer
                }
            }
        }, "hub-udp-" + port);
        reader.setDaemon(true);
        reader.start();
        return socket;
    }

    /** LAN discovery: 225 (who is there) and 226 (where is hub &lt;hubid&gt;'s socket). */
    String discover(JsonElement message) {
        JsonObject m = message.getAsJsonObject();
        int type = m.get("msg_type").getAsInt();
        if (type == 225) {
            JsonObject seen = cloud();
            boolean bound = seen.has("activated") && seen.get("activated").getAsBoolean();
            return Https.text(obj("msg_type", 225, "mac", str(hub, "hub_mac"), "hubstatus", bound ? 0 : 1));
        }
        return type == 226 && str(hub, "hub_id").equals(str(m, "hubid"))
                ? Https.text(obj("msg_type", 226, "ipaddr", HERE.getHostAddress(), "port", wsPort)) : null;
    }

    /** UPnP: the answer to an SSDP M-SEARCH for root devices. */
    String search(String message) {
        return message.startsWith("M-SEARCH") ? "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=60\r\nST: upnp:rootdevice\r\n"
                + "LOCATION: https://" + HERE.getHostAddress() + ":" + SOFTAP_PORT + "/description.xml\r\n\r\n" : null;
    }

    /** The hub's end of a local WebSocket. */
    final class HubSocket extends WebSocketAdapter {
        @Override
        public void onWebSocketConnect(Session session) {
            super.onWebSocketConnect(session);
            clients.add(this);
            report();
        }

        /** Its gadgets and their status, sent on connect and then every few seconds. */
        void report() {
            JsonArray list = new JsonArray();
            for (JsonElement g : hub.getAsJsonArray("gadgets")) {
                list.add(obj("gadget_id", str(g.getAsJsonObject(), "gadget_id"), "status", true));
            }
            send(obj("msg_type", "update_gadget_list", "request", obj("hub_id", str(hub, "hub_id"), "gadgets", list)));
        }

        @Override
        public void onWebSocketClose(int status, String reason) {
            clients.remove(this);
        }

        @Override
        public void onWebSocketText(String text) {
            received.add(text);
            JsonElement parsed = Https.parse(text);
            JsonObject m = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            if (!"execute_gadget_action".equals(str(m, "msg_type"))) {
                return;
            }
            JsonElement request = m.get("request");
            JsonArray actions = request != null && request.isJsonArray() ? request.getAsJsonArray() : new JsonArray();
            if (request != null && request.isJsonObject()) {
                actions.add(request);
            }
            boolean done = actions.size() > 0;
            for (JsonElement a : actions) {
                done &= act(a.getAsJsonObject());
            }
            send(obj("msg_type", "message_ack", "ack_msg_type", "execute_gadget_action", "ack_seq_id",
                    str(m, "sequence_id"), "result", done ? "ok" : "error"));
        }

        /** Sets the attribute of the action's id to its param and tells every client and the cloud. */
        private boolean act(JsonObject request) {
            String gadget = str(request, "gadget_id");
            JsonObject action = request.getAsJsonObject("action");
            String key = gadget + "/" + str(action, "action_id");
            if (!attrs.containsKey(key) || !action.has("param")) {
                return false;
            }
            JsonObject attr = obj("attribute_id", str(action, "action_id"), "value", action.get("param"),
                    "attr_time", String.valueOf(System.currentTimeMillis() / 1000));
            attrs.put(key, attr);
            JsonArray changed = new JsonArray();
            changed.add(attr);
            JsonObject report = obj("gadget_id", gadget, "attributes", changed);
            // the cloud first, so that a phone reading its gadgets there on the push finds the change
            try {
                Https.post(str(config, "cloud") + "v2.0/hub/report", report);
            } catch (Exception e) {
                // the cloud is out of reach
            }
            for (HubSocket client : clients) {
                client.send(obj("msg_type", "update_gadget_attr", "request", report));
            }
            return true;
        }

        synchronized void send(JsonObject message) {
            try {
                if (isConnected()) {
                    getRemote().sendString(Https.text(message));
                }
            } catch (IOException e) {
                // the phone went away
            }
        }
    }

    private static Air.Network network(JsonObject n) {
        return new Air.Network(str(n, "ssid"), str(n, "bssid"), str(n, "password"), n.get("frequency").getAsInt(),
                str(n, "address"));
    }
}
