/*
 * Serves an embedded Jetty handler that answers JSON requests and a WebSocket endpoint from
 * in-memory users, hubs and gadgets loaded from a home JSON file. handle strips the version prefix
 * and looks up ROUTES by method and path, falling back to patterns with one segment turned into
 * "*" from the last segment backward, with that segment kept as the call's id. It then matches the
 * session id against the user-key header and runs the route under the server's lock, turning a
 * Fail into a {code} reply. Routes and the public helpers change shared state, then bump per-user
 * table timestamps and push messages to that user's sockets. Firmware updates finish on a daemon
 * thread that takes the same lock again.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.websocket.server.WebSocketHandler;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import standin.Https;
import standin.account.AccountServer;

import static standin.Https.obj;
import static standin.Https.str;

/**
 * Stands in for the cloud server that the communication SDK logs in to, syncs with and controls
 * devices through: HTTPS at https://&lt;server&gt;:443/v2.0/&lt;path&gt; (a few under /v2.1/) and the
 * WebSocket /v2.0/client/comet ({@link CloudSocket}). In memory, starting empty: every answer comes
 * from what clients sent before.
 * <p>
 * Its input is the hardware installed in the home, a JSON file (system property cloud.home, e.g.
 * stubs/cloud/home.json): "hubs", each with its "gadgets" (their current "attributes" and
 * "online"), the "gadget_types" that describe them, and the vendor's catalogue for those types
 * ("firmware" latest versions, H5 "plugins" as folders to zip, a plugin's "with" the other plugins
 * its zip carries along, "banners", "recommend_rules",
 * "store_messages"). The hardware belongs to the first user who logs in, except a hub that names the
 * account that bound it on another phone ("shared_by"), which shares its gadgets with everyone who
 * logs in here; a hub's "share_to" accounts are invited to share it; a gadget whose hardware says
 * "ota_fails" fails its firmware updates. A login's token is checked with the sign-in server
 * (https://uss.example/userinfo/st).
 * <p>
 * Table timestamps: every user has one per table (TABLES); a change answers "ts" (the table's new
 * one) and "flag" 1 when the "?ts=" the client sent was not the table's current one (its copy is
 * stale, so it reloads).
 */
public class CloudServer extends AbstractHandler {
    static final String HOME = "ts_home_room", GADGETS = "octopus_gadget_info_static",
            HUBS = "octopus_hub_info", RULES = "octopus_linkage_rule_info", USER = "octopus_user_info";
    static final String[] TABLES = {GADGETS, HOME, "time_info", RULES, HUBS, USER, "octopus_scene_info"};
    static final int SID_TTL = 8 * 3600;
    static final String[] HOSTS = {"localhost", "server0.example", "server1.example", "server2.example",
            "server3.example", "server4.example", "server5.example", "server6.example", "server7.example",
            "server8.example", "server9.example", "server10.example", "dev-server.example",
            "demo-server.example", "chn-server.example", "nus-server.example", "pvt-server.example"};

    /** A failed request: the error code answered. */
    static final class Fail extends Exception {
        final int code;

        Fail(int code) {
            this.code = code;
        }
    }

    static final class User {
        final String id, lenovoId;
        String name, account, homeId, homeName;
        final JsonObject profile = obj("user_info", "", "nick_name", "", "img_url", "", "push_msg_flag", true,
                "ota_auto_update_flag", false, "msgpush_store", true, "msgpush_share", true, "msgpush_event", true);
        final Map<String, Long> ts = new HashMap<String, Long>();
        final List<JsonObject> rooms = new ArrayList<JsonObject>();
        final Map<String, JsonObject> rules = new LinkedHashMap<String, JsonObject>();
        final Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
        final List<JsonObject> events = new ArrayList<JsonObject>();
        final Map<String, JsonObject> storeMsgs = new LinkedHashMap<String, JsonObject>();
        final Map<String, JsonObject> shareMsgs = new LinkedHashMap<String, JsonObject>();
        final Set<String> pushTokens = new LinkedHashSet<String>();
        final List<JsonObject> uploads = new ArrayList<JsonObject>();
        final List<CloudSocket> sockets = new CopyOnWriteArrayList<CloudSocket>();

        User(String id, String lenovoId) {
            this.id = id;
            this.lenovoId = lenovoId;
        }

        long ts(String table) {
            Long t = ts.get(table);
            return t == null ? 0 : t;
        }

        JsonObject room(String id) {
            for (JsonObject r : rooms) {
                if (r.get("room_id").getAsString().equals(id)) {
                    return r;
                }
            }
            return null;
        }
    }

    static final class Hub {
        String id;
        JsonObject info;
        User owner;
        final List<Gadget> gadgets = new ArrayList<Gadget>();
    }

    static final class Gadget {
        String id, typeId, name, clientData = "", groupId = "";
        JsonObject hardware;
        Hub hub;
        User owner;
        boolean online, push = true;
        long created;
        final Set<User> members = new LinkedHashSet<User>();
        final Map<String, String> roomOf = new HashMap<String, String>();
        final Map<String, JsonObject> attrs = new LinkedHashMap<String, JsonObject>();

        boolean seenBy(User u) {
            return u != null && (u == owner || members.contains(u));
        }

        List<User> viewers() {
            List<User> all = new ArrayList<User>(members);
            if (owner != null) {
                all.add(0, owner);
            }
            return all;
        }
    }

    /** One HTTP endpoint. */
    interface Route {
        Object answer(CloudServer s, Call c) throws Exception;
    }

    /** An HTTP request: its user (null on open paths), the path's last segment, body and "?ts=". */
    static final class Call {
        User user;
        String id, host;
        JsonObject body;
        Long ts;
    }

    static final Map<String, Route> ROUTES = new HashMap<String, Route>();
    static final Set<String> OPEN = new LinkedHashSet<String>();

    private final Map<String, User> usersByLenovo = new HashMap<String, User>();
    private final Map<String, User> sessions = new HashMap<String, User>();
    private final Map<String, Long> sessionEnds = new HashMap<String, Long>();
    final Map<String, Gadget> gadgets = new LinkedHashMap<String, Gadget>();
    final Map<String, Hub> hubs = new LinkedHashMap<String, Hub>();
    final Map<String, JsonObject> types = new LinkedHashMap<String, JsonObject>();
    private final JsonObject catalogue;
    private final File homeDir;
    private final long typesTs;
    private final Map<String, byte[]> plugins = new HashMap<String, byte[]>();
    private long lastTs;
    private int serial;
    private int sidTtl = Integer.getInteger("cloud.sid_ttl", SID_TTL);
    private ContextHandler context;

    CloudServer(File homeFile) throws IOException {
        JsonObject home = new JsonObject();
        homeDir = homeFile == null ? new File(".") : homeFile.getAbsoluteFile().getParentFile();
        if (homeFile != null) {
            FileInputStream in = new FileInputStream(homeFile);
            home = Https.parse(Https.read(in)).getAsJsonObject();
            in.close();
        }
        catalogue = home;
        for (JsonElement t : array(home, "gadget_types")) {
            types.put(str(t.getAsJsonObject(), "gadget_type_id"), t.getAsJsonObject());
        }
        typesTs = tick();
        for (JsonElement h : array(home, "hubs")) {
            Hub hub = install(h.getAsJsonObject());
            if (str(hub.info, "shared_by") != null) {
                User owner = new User("u" + next(), null);
                owner.name = owner.account = str(hub.info, "shared_by");
                bind(hub, owner);
            }
        }
    }

    /** Puts a hub and its gadgets (as in the home file) among the hardware, unbound; a known hub stays as it is. */
    Hub install(JsonObject h) {
        if (hubs.containsKey(str(h, "hub_id"))) {
            return hubs.get(str(h, "hub_id"));
        }
        Hub hub = new Hub();
        hub.info = h.deepCopy();
        hub.info.remove("gadgets");
        hub.id = str(hub.info, "hub_id");
        hubs.put(hub.id, hub);
        for (JsonElement g : array(h, "gadgets")) {
            addGadget(hub, g.getAsJsonObject(), typesTs);
        }
        return hub;
    }

    /** Starts an empty cloud server for the hardware in homeFile (null: none installed). */
    public static CloudServer launch(File homeFile) throws Exception {
        final CloudServer cloud = new CloudServer(homeFile);
        WebSocketHandler sockets = new WebSocketHandler() {
            @Override
            public void configure(WebSocketServletFactory factory) {
                factory.getPolicy().setIdleTimeout(120000);
                factory.setCreator((request, response) -> "/v2.0/client/comet".equals(request.getRequestPath())
                        ? new CloudSocket(cloud, request.getHeader("x-lenovows-userkey")) : null);
            }
        };
        sockets.setHandler(cloud);
        cloud.context = Https.serve(sockets, HOSTS);
        return cloud;
    }

    public void shutdown() throws Exception {
        hardwareTimer.cancel();
        Https.unserve(context);
    }

    /**
     * Sessions made from now on end after seconds (the sid_ttl a login answers); by default 8 h, or
     * the seconds -Dcloud.sid_ttl gives.
     */
    public synchronized void setSidTtl(int seconds) {
        sidTtl = seconds;
    }

    /** Whether the user of account holds a session that has not ended. */
    public synchronized boolean inSession(String account) {
        User user = userByAccount(account);
        for (Map.Entry<String, User> e : sessions.entrySet()) {
            if (e.getValue() == user && session(e.getKey()) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the cloud stand-in alone (with the sign-in server it asks), until killed; see the README:
     * MAVEN_OPTS=-Djdk.net.hosts.file=stubs/hosts mvn -q test-compile exec:java
     */
    public static void main(String[] args) throws Exception {
        String home = System.getProperty("cloud.home");
        AccountServer.launch();
        launch(home == null ? null : new File(home));
        System.out.println("cloud stand-in on https://server1.example:443/v2.0/, sign-in on https://uss.example/");
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    @Override
    public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        base.setHandled(true);
        String path = target.replaceFirst("^/v2\\.[01]/", "");
        String method = request.getMethod();
        Route route = ROUTES.get(method + " " + path);
        Call call = new Call();
        String[] parts = path.split("/");
        for (int i = parts.length - 1; route == null && i > 0; i--) {
            String[] pattern = parts.clone();
            pattern[i] = "*";
            route = ROUTES.get(method + " " + String.join("/", pattern));
            call.id = parts[i];
        }
        if (route == null || path.equals(target.substring(1))) {
            response.setStatus(404);
            return;
        }
        String text = Https.read(request.getInputStream());
        JsonElement body = text.trim().isEmpty() ? new JsonObject() : Https.parse(text);
        Object reply;
        synchronized (this) {
            call.host = request.getHeader("Host");
            call.user = session(request.getHeader("octopus_sid"));
            if (call.user != null && !call.user.id.equals(request.getHeader("x-lenovows-userkey"))) {
                call.user = null;
            }
            try {
                call.ts = request.getParameter("ts") == null ? null : Long.valueOf(request.getParameter("ts"));
                if (body == null) {
                    throw new Fail(400);
                }
                call.body = body.isJsonObject() ? body.getAsJsonObject() : obj("list", body);
                reply = call.user == null && !OPEN.contains(path) && !path.startsWith("gadget/type/") && !path.startsWith("banner/")
                        ? obj("code", "402") : route.answer(this, call);
            } catch (Fail f) {
                reply = obj("code", f.code);
            } catch (Exception e) {
                response.setStatus(500);
                return;
            }
        }
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply
                : Https.text((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
        response.setContentType(reply instanceof byte[] ? "application/octet-stream" : "application/json");
        response.setContentLength(bytes.length);
        response.getOutputStream().write(bytes);
    }

    static {
        OPEN.add("fetch/user_key");
        OPEN.add("linkage_rules/recommend_scene_list");
        OPEN.add("hub/connect");
        ROUTES.put("POST fetch/user_key", CloudServer::login);
        ROUTES.put("GET gadget/type/url", (s, c) -> ok("url", "https://" + c.host + "/v2.0/gadget/type/list.gz",
                "ver", s.typesVersion(), "ts", s.typesTs));
        ROUTES.put("GET gadget/type/*", (s, c) -> gzip(ok("ver", s.typesVersion(), "ts", s.typesTs,
                "gadget_type_list", array(s.catalogue, "gadget_types"))));
        ROUTES.put("GET ts_ver", (s, c) -> {
            JsonArray all = new JsonArray();
            for (String table : TABLES) {
                all.add(obj("table", table, "ts", c.user.ts(table)));
            }
            return ok("ts", all);
        });
        ROUTES.put("GET user/get_user_info", (s, c) -> ok("ts", c.user.ts(USER), "user", s.userJson(c.user)));
        ROUTES.put("PUT user/*", (s, c) -> {
            for (String name : new String[]{"user_info", "push_msg_flag", "ota_auto_update_flag", "nick_name", "img_url"}) {
                if (c.body.has(name)) {
                    c.user.profile.add(name, c.body.get(name));
                }
            }
            return s.change(c.user, USER, c.ts);
        });
        // homes and rooms
        ROUTES.put("POST home/room/list", (s, c) -> {
            JsonObject home = obj("home_id", c.user.homeId, "home_name", c.user.homeName, "rooms", rooms(c.user));
            JsonArray homes = new JsonArray();
            homes.add(home);
            return ok("ts", c.user.ts(HOME), "homes", homes);
        });
        ROUTES.put("POST room/list", (s, c) -> ok("ts", c.user.ts(HOME), "rooms", rooms(c.user)));
        ROUTES.put("POST room", (s, c) -> {
            JsonObject room = s.roomFields(c.user, obj("room_id", "r" + s.next()), c.body);
            c.user.rooms.add(room);
            JsonObject reply = s.change(c.user, HOME, c.ts);
            reply.addProperty("room_id", str(room, "room_id"));
            return reply;
        });
        ROUTES.put("POST room/*", (s, c) -> {
            s.roomFields(c.user, s.room(c.user, c.id), c.body);
            return s.change(c.user, HOME, c.ts);
        });
        ROUTES.put("POST room/room_sort", (s, c) -> {
            List<JsonObject> sorted = new ArrayList<JsonObject>();
            for (JsonElement id : array(c.body, "room_sort_ids")) {
                sorted.add(s.room(c.user, id.getAsString()));
            }
            c.user.rooms.removeAll(sorted);
            sorted.addAll(c.user.rooms);
            c.user.rooms.clear();
            c.user.rooms.addAll(sorted);
            JsonObject reply = s.change(c.user, HOME, c.ts);
            reply.add("rooms", rooms(c.user));
            return reply;
        });
        ROUTES.put("DELETE room/*", (s, c) -> {
            c.user.rooms.remove(s.room(c.user, c.id));
            for (Gadget g : s.gadgets.values()) {
                if (c.id.equals(g.roomOf.get(c.user.id))) {
                    g.roomOf.remove(c.user.id);
                    s.changed(c.user, GADGETS, "gadget", "modify", g.id);
                }
            }
            return s.change(c.user, HOME, c.ts);
        });
        // gadgets
        ROUTES.put("GET share/my_all_gadgets", CloudServer::gadgetList);
        ROUTES.put("POST share/my_all_gadgets", CloudServer::gadgetList);
        ROUTES.put("GET share/my_all_gadgets/attributes", (s, c) -> {
            JsonArray list = new JsonArray();
            for (Gadget g : s.visible(c.user)) {
                list.add(obj("gadget_id", g.id, "attributes", attributes(g)));
            }
            return ok("gadgets", list);
        });
        ROUTES.put("GET gadget/*/attributes", (s, c) -> {
            JsonObject g = s.gadgetJson(s.gadget(c.user, c.id), c.user);
            g.addProperty("code", 0);
            g.addProperty("ts", c.user.ts(GADGETS));
            return g;
        });
        ROUTES.put("GET gadget_list", (s, c) -> {
            JsonArray list = new JsonArray();
            for (Gadget g : s.visible(c.user)) {
                list.add(obj("gadget_id", g.id, "status", g.online));
            }
            return ok("gadgets", list);
        });
        ROUTES.put("PUT gadget/*", (s, c) -> {
            Gadget g = s.owned(c.user, c.id);
            g.name = c.body.has("gadget_name") ? str(c.body, "gadget_name") : g.name;
            g.clientData = c.body.has("client_data") ? str(c.body, "client_data") : g.clientData;
            g.push = c.body.has("push_msg_flag") ? c.body.get("push_msg_flag").getAsBoolean() : g.push;
            if (c.body.has("room_id")) {
                g.roomOf.put(c.user.id, str(c.body, "room_id"));
            }
            s.changedForOthers(g, c.user, "modify");
            return s.change(c.user, GADGETS, c.ts);
        });
        ROUTES.put("DELETE logic/gadget/*", (s, c) -> {
            Gadget g = s.owned(c.user, c.id);
            s.changedForOthers(g, c.user, "remove");
            g.members.clear();
            g.owner = null;
            return s.change(c.user, GADGETS, c.ts);
        });
        ROUTES.put("POST share/member_quit", (s, c) -> {
            for (JsonElement id : array(c.body, "gadget_ids")) {
                Gadget g = s.gadget(c.user, id.getAsString());
                if (g.members.remove(c.user) && g.owner != null) {
                    s.changed(g.owner, GADGETS, "gadget", "modify", g.id);
                    s.push(g.owner, obj("msg_type", "quit_member", "user_id", c.user.id, "user_name", c.user.name,
                            "gadget_infos", single(s.gadgetJson(g, g.owner))));
                }
            }
            s.changed(c.user, GADGETS, "gadget", "remove", null);
            return ok();
        });
        ROUTES.put("POST binding/hub", (s, c) -> {
            String mac = str(c.body, "hub_mac");
            Hub hub = null;
            for (Hub h : s.hubs.values()) {
                hub = mac != null && mac.equalsIgnoreCase(str(h.info, "hub_mac").replace(":", "")) ? h : hub;
            }
            if (hub == null) {
                throw new Fail(42004);
            }
            if (hub.owner != null && hub.owner != c.user) {
                throw new Fail(42409);
            }
            String name = str(c.body, "hub_name");
            if (name != null) {
                hub.info.addProperty("hub_name", name);
            }
            s.bind(hub, c.user);
            JsonObject reply = s.change(c.user, HUBS, c.ts);
            reply.add("hub", s.hubJson(hub));
            return reply;
        });
        ROUTES.put("GET hubs", (s, c) -> {
            JsonArray list = new JsonArray();
            for (Hub h : s.hubs.values()) {
                if (h.owner == c.user) {
                    list.add(s.hubJson(h));
                }
            }
            return ok("ts", c.user.ts(HUBS), "hubs", list);
        });
        // a hub that has joined its home network reports itself and its gadgets; a user binds it by its MAC
        ROUTES.put("POST hub/connect", (s, c) -> ok("hub", s.hubJson(s.install(c.body))));
        // a hub reports a change of its gadgets' attributes (a command it took over the LAN)
        OPEN.add("hub/report");
        ROUTES.put("POST hub/report", (s, c) -> {
            for (JsonElement a : array(c.body, "attributes")) {
                s.report(s.gadgets.get(str(c.body, "gadget_id")), str(a.getAsJsonObject(), "attribute_id"),
                        a.getAsJsonObject().getAsJsonArray("value").get(0).getAsString());
            }
            return ok();
        });
        ROUTES.put("DELETE binding/hub/*", (s, c) -> {
            Hub hub = s.hubs.get(c.id);
            if (hub == null || hub.owner != c.user) {
                throw new Fail(42004);
            }
            for (Gadget g : hub.gadgets) {
                s.changedForOthers(g, c.user, "remove");
                g.owner = null;
                g.members.clear();
            }
            hub.owner = null;
            s.changed(c.user, GADGETS, "gadget", "remove", null);
            return s.change(c.user, HUBS, c.ts);
        });
        // linkage rules
        ROUTES.put("GET linkage_rules", (s, c) -> {
            JsonArray list = new JsonArray();
            for (JsonObject rule : c.user.rules.values()) {
                list.add(rule);
            }
            return ok("ts", c.user.ts(RULES), "rules", list);
        });
        ROUTES.put("POST linkage_rules", (s, c) -> {
            JsonObject rule = c.body.deepCopy();
            rule.addProperty("rule_id", "rule" + s.next());
            c.user.rules.put(str(rule, "rule_id"), rule);
            JsonObject reply = s.change(c.user, RULES, c.ts);
            reply.addProperty("rule_id", str(rule, "rule_id"));
            return reply;
        });
        ROUTES.put("PUT linkage_rules/*", (s, c) -> {
            JsonObject rule = s.rule(c.user, c.id);
            for (Map.Entry<String, JsonElement> field : c.body.entrySet()) {
                rule.add(field.getKey(), field.getValue());
            }
            return s.change(c.user, RULES, c.ts);
        });
        ROUTES.put("DELETE linkage_rules/*", (s, c) -> {
            s.rule(c.user, c.id);
            c.user.rules.remove(c.id);
            return s.change(c.user, RULES, c.ts);
        });
        ROUTES.put("POST linkage_rules/recommend_scene_list", (s, c) -> ok("info", array(s.catalogue, "recommend_rules")));
        // events
        ROUTES.put("POST events/logs", (s, c) -> {
            String type = str(c.body, "event_source_type");
            Map<String, JsonObject> latest = new LinkedHashMap<String, JsonObject>();
            for (JsonObject e : c.user.events) {
                if (type != null && type.equals(str(e, "event_source_type"))) {
                    latest.put(str(e, "source_id"), e);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject e : latest.values()) {
                list.add(e);
            }
            // no summaries: an array holding an empty one, which the app's parser reads as the empty list
            return ok("event_source_type", type, "event_summaries", list.size() == 0 ? single(new JsonArray()) : list);
        });
        ROUTES.put("POST delete/event/log", (s, c) -> {
            String type = str(c.body, "event_source_type"), source = str(c.body, "source_id");
            for (JsonObject e : new ArrayList<JsonObject>(c.user.events)) {
                if (type != null && type.equals(str(e, "event_source_type")) && (source == null || source.equals(str(e, "source_id")))) {
                    c.user.events.remove(e);
                }
            }
            return ok();
        });
        // firmware, plugins, banners, feedback, push tokens
        ROUTES.put("GET ota/policies", (s, c) -> {
            JsonArray list = new JsonArray();
            JsonObject latest = s.catalogue.has("firmware") ? s.catalogue.getAsJsonObject("firmware") : new JsonObject();
            for (Gadget g : s.visible(c.user)) {
                JsonObject now = g.attrs.get("0x10000001");
                String version = str(latest, g.typeId);
                if (g.owner == c.user && version != null && (now == null || !version.equals(now.getAsJsonArray("value").get(0).getAsString()))) {
                    list.add(obj("gadget_id", g.id, "lastest_version", version, "flag", "1"));
                }
            }
            return ok("ts", c.user.ts(GADGETS), "ota_policies", list);
        });
        ROUTES.put("POST plug/check_update_info", (s, c) -> {
            JsonArray list = new JsonArray();
            JsonObject plugins = s.catalogue.has("plugins") ? s.catalogue.getAsJsonObject("plugins") : new JsonObject();
            for (JsonElement e : array(c.body, "plugs_info")) {
                String type = str(e.getAsJsonObject(), "gadget_type_id");
                String current = str(e.getAsJsonObject(), "current_plug_version");
                JsonObject plugin = plugins.has(type) ? plugins.getAsJsonObject(type) : null;
                if (plugin != null && !str(plugin, "version").equals(current)) {
                    list.add(obj("gadget_type_id", type, "update_plug_version", str(plugin, "version"),
                            "update_plug_version_name", str(plugin, "version"), "current_plug_version", current,
                            "down_url", "https://" + c.host + "/v2.0/plug/" + type + ".zip", "plat_form", "ANDR",
                            "plug_check_sum", md5(s.plugin(type, plugin))));
                }
            }
            return ok("update_info", list);
        });
        ROUTES.put("GET plug/*", (s, c) -> {
            String type = c.id.replace(".zip", "");
            JsonObject plugins = s.catalogue.getAsJsonObject("plugins");
            if (plugins == null || !plugins.has(type)) {
                throw new Fail(404);
            }
            return s.plugin(type, plugins.getAsJsonObject(type));
        });
        ROUTES.put("POST shopping_protocol", (s, c) -> ok("response", obj("data", array(s.catalogue, "banners"))));
        ROUTES.put("POST customer/opinions/commit", (s, c) -> {
            c.user.uploads.add(c.body);
            return ok();
        });
        ROUTES.put("POST push/add_token", (s, c) -> {
            c.user.pushTokens.add(str(c.body, "token"));
            return ok();
        });
        ROUTES.put("POST push/delete_token", (s, c) -> {
            c.user.pushTokens.remove(str(c.body, "token"));
            return ok();
        });
    }

    // ---- profile: banner images, firmware updates, feedback ----

    static final String OTA_STATE = "0x1000000a", VERSION = "0x10000001";
    /** How long a hub takes to download and install a firmware image. */
    static final long OTA_MS = 2000;

    static {
        ROUTES.put("GET banner/*", (s, c) -> s.file("banners", c.id));
    }

    /** A file of the vendor's catalogue, kept in the folder beside the home file. */
    byte[] file(String folder, String name) throws Exception {
        File f = new File(new File(homeDir, folder), name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            throw new Fail(404);
        }
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

    /**
     * The owner's command {action_id 0x1000000a, param ["1"]}: the hub updates the gadget to the
     * catalogue's latest firmware for its type. Its update state (0x1000000a) goes to "1", and
     * OTA_MS later the gadget runs the new version (0x10000001) with the state "0". Hardware with
     * an "ota_fault" does otherwise: "fails" keeps its version and reports "2" (failed), "offline"
     * drops off the network while installing and reports nothing. Each step is pushed to everyone
     * who sees the gadget.
     */
    void updateFirmware(User u, Gadget g, JsonObject action) throws Fail {
        JsonObject latest = catalogue.has("firmware") ? catalogue.getAsJsonObject("firmware") : new JsonObject();
        String version = str(latest, g.typeId);
        JsonElement param = action.get("param");
        if (g.owner != u || version == null || param == null || !param.isJsonArray() || !"1".equals(param.getAsJsonArray().get(0).getAsString())) {
            throw new Fail(43009);
        }
        if (!g.online) {
            throw new Fail(43010);
        }
        String fault = g.hardware.has("ota_fails") ? "fails" : str(g.hardware, "ota_fault");
        report(g, OTA_STATE, "1");
        Thread hub = new Thread(() -> {
            try {
                Thread.sleep(OTA_MS);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                if ("offline".equals(fault)) {
                    g.online = false;
                    for (User v : g.viewers()) {
                        push(v, obj("msg_type", "gadget_status", "request",
                                obj("gadgets", single(obj("gadget_id", g.id, "status", false)))));
                    }
                    return;
                }
                if (fault == null) {
                    report(g, VERSION, version);
                }
                report(g, OTA_STATE, fault == null ? "0" : "2");
            }
        }, "hub firmware update");
        hub.setDaemon(true);
        hub.start();
    }

    /** A field of the user's record as the cloud keeps it (e.g. ota_auto_update_flag), or null. */
    public synchronized String profile(String account, String field) {
        User u = userByAccount(account);
        return u == null ? null : str(userJson(u), field);
    }

    /** The first value of a gadget's attribute as the cloud keeps it, or null. */
    public synchronized String attribute(String gadgetId, String attributeId) {
        Gadget g = gadgets.get(gadgetId);
        JsonObject attr = g == null ? null : g.attrs.get(attributeId);
        return attr == null ? null : attr.getAsJsonArray("value").get(0).getAsString();
    }

    /** The feedback texts a user sent (customer/opinions/commit), oldest first. */
    public synchronized List<String> feedback(String account) {
        List<String> texts = new ArrayList<String>();
        User u = userByAccount(account);
        for (JsonObject sent : u == null ? new ArrayList<JsonObject>() : u.uploads) {
            if (sent.has("opinions")) {
                texts.add(str(sent, "opinions"));
            }
        }
        return texts;
    }

    /** fetch/user_key: the account server vouches for the token, then a session is made. */
    static Object login(CloudServer s, Call c) throws Exception {
        String lenovoId = str(c.body, "lenovo_id");
        JsonObject check = Https.post("https://uss.example/userinfo/st",
                obj("st", str(c.body, "lenovo_token"), "rid", str(c.body, "realm")));
        if (check == null || !"0".equals(str(check, "code")) || lenovoId == null || !lenovoId.equals(str(check, "userId"))) {
            throw new Fail(41001);
        }
        User user = s.usersByLenovo.get(lenovoId);
        if (user == null) {
            user = new User("u" + s.next(), lenovoId);
            user.name = str(c.body, "user_name");
            user.account = str(check, "account");
            user.homeId = "h" + s.next();
            user.homeName = user.name;
            for (String table : new String[]{HOME, USER}) {
                user.ts.put(table, s.tick());
            }
            s.usersByLenovo.put(lenovoId, user);
            for (Hub hub : s.hubs.values()) {
                if (hub.owner == null && s.usersByLenovo.size() == 1) {
                    s.bind(hub, user);
                    user.ts.put(HUBS, s.tick());
                } else if (hub.owner != null && str(hub.info, "shared_by") != null) {
                    s.share(hub, user);
                }
            }
            s.welcome(user);
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(sid, user);
        s.sessionEnds.put(sid, System.currentTimeMillis() + s.sidTtl * 1000L);
        return ok("user", obj("user_id", user.id, "session_id", sid,
                "push_msg_flag", user.profile.get("push_msg_flag"), "sid_ttl", s.sidTtl));
    }

    /** The app exception logs the user of account uploaded (upload_app_exception_log), oldest first. */
    public synchronized List<String> appLogs(String account) {
        List<String> logs = new ArrayList<String>();
        User u = userByAccount(account);
        for (JsonObject sent : u == null ? new ArrayList<JsonObject>() : u.uploads) {
            if ("APP".equals(str(sent, "type"))) {
                logs.add(str(sent, "message"));
            }
        }
        return logs;
    }

    /**
     * A new user gets the vendor's store messages (the catalogue's "store_messages": title,
     * gadget_type_id), and the invitations a hub's owner stands by: its "share_to" accounts are
     * invited (invite_share_device) to share the owner's gadgets on it once both have signed in.
     */
    void welcome(User u) throws Fail {
        for (JsonElement m : array(catalogue, "store_messages")) {
            JsonObject message = m.getAsJsonObject().deepCopy();
            message.addProperty("msgid", "m" + next());
            message.addProperty("update_ts", String.valueOf(System.currentTimeMillis() / 1000));
            u.storeMsgs.put(str(message, "msgid"), message);
        }
        for (Hub hub : hubs.values()) {
            for (JsonElement to : array(hub.info, "share_to")) {
                User invitee = userByAccount(to.getAsString());
                if (hub.owner != null && invitee != null && invitee != hub.owner && (invitee == u || hub.owner == u)) {
                    JsonArray ids = new JsonArray();
                    for (Gadget g : hub.gadgets) {
                        if (g.owner == hub.owner) {
                            ids.add(g.id);
                        }
                    }
                    CloudSocket.COMMANDS.get("invite_share_device").answer(this, hub.owner,
                            obj("gadget_id_list", ids, "account_list", single(obj("account", to.getAsString()))));
                }
            }
        }
    }

    static Object gadgetList(CloudServer s, Call c) {
        JsonArray list = new JsonArray();
        for (Gadget g : s.visible(c.user)) {
            list.add(s.gadgetJson(g, c.user));
        }
        return ok("ts", c.user.ts(GADGETS), "gadgets", list);
    }

    // ---- state helpers (called with the server locked) ----

    /** The user of a live session, or null. */
    User session(String sid) {
        Long end = sid == null ? null : sessionEnds.get(sid);
        return end != null && end > System.currentTimeMillis() ? sessions.get(sid) : null;
    }

    long tick() {
        lastTs = Math.max(System.currentTimeMillis() / 1000, lastTs + 1);
        return lastTs;
    }

    int next() {
        return ++serial;
    }

    /** A change to one of user's tables: new timestamp, and the answer {code, flag, ts}. */
    JsonObject change(User user, String table, Long clientTs) {
        int flag = clientTs != null && clientTs == user.ts(table) ? 0 : 1;
        long ts = tick();
        user.ts.put(table, ts);
        return ok("flag", flag, "ts", ts);
    }

    /** A change to user's data made elsewhere: new timestamp and a sync_data push. */
    void changed(User user, String table, String dataType, String method, String id) {
        user.ts.put(table, tick());
        push(user, obj("msg_type", "sync_data", "request", obj("data_type", dataType, "method", method, "id", id == null ? "" : id)));
    }

    void changedForOthers(Gadget g, User by, String method) {
        for (User u : g.viewers()) {
            if (u != by) {
                changed(u, GADGETS, "gadget", method, g.id);
            }
        }
    }

    void push(User user, JsonObject message) {
        for (CloudSocket socket : user.sockets) {
            socket.send(message);
        }
    }

    void bind(Hub hub, User user) {
        hub.owner = user;
        for (Gadget g : hub.gadgets) {
            boolean added = g.owner != user;
            g.owner = user;
            g.created = g.created == 0 ? tick() : g.created;
            if (added) {
                push(user, obj("msg_type", "create_gadget", "gadget_id", g.id, "gadget_type_id", g.typeId, "default_name", typeName(g)));
            }
        }
        user.ts.put(GADGETS, tick());
    }

    User userByAccount(String account) {
        for (User u : usersByLenovo.values()) {
            if (account != null && (account.equals(u.account) || account.equals(u.name))) {
                return u;
            }
        }
        return null;
    }

    List<User> usersWith(String shareMsgId) {
        List<User> list = new ArrayList<User>();
        for (User u : usersByLenovo.values()) {
            if (u.shareMsgs.containsKey(shareMsgId)) {
                list.add(u);
            }
        }
        return list;
    }

    List<Gadget> visible(User u) {
        List<Gadget> list = new ArrayList<Gadget>();
        for (Gadget g : gadgets.values()) {
            if (g.seenBy(u)) {
                list.add(g);
            }
        }
        return list;
    }

    Gadget gadget(User u, String id) throws Fail {
        Gadget g = gadgets.get(id);
        if (g == null || !g.seenBy(u)) {
            throw new Fail(43004);
        }
        return g;
    }

    Gadget owned(User u, String id) throws Fail {
        Gadget g = gadget(u, id);
        if (g.owner != u) {
            throw new Fail(43003);
        }
        return g;
    }

    JsonObject room(User u, String id) throws Fail {
        JsonObject room = u.room(id);
        if (room == null) {
            throw new Fail(48004);
        }
        return room;
    }

    JsonObject rule(User u, String id) throws Fail {
        JsonObject rule = u.rules.get(id);
        if (rule == null) {
            throw new Fail(45004);
        }
        return rule;
    }

    /** The linkage rules of the user of account as stored, for a test that looks at them. */
    public synchronized JsonArray rules(String account) {
        User user = userByAccount(account);
        JsonArray list = new JsonArray();
        for (JsonObject rule : user == null ? new ArrayList<JsonObject>() : user.rules.values()) {
            list.add(rule.deepCopy());
        }
        return list;
    }

    JsonObject roomFields(User u, JsonObject room, JsonObject body) {
        room.addProperty("home_id", u.homeId);
        for (String name : new String[]{"room_name", "icon"}) {
            if (str(body, name) != null) {
                room.addProperty(name, str(body, name));
            }
        }
        return room;
    }

    String typeName(Gadget g) {
        JsonObject type = types.get(g.typeId);
        return type == null ? g.name : str(type, "name");
    }

    JsonObject gadgetJson(Gadget g, User viewer) {
        String room = g.roomOf.get(viewer.id);
        return obj("gadget_id", g.id, "gadget_type_id", g.typeId, "hub_id", g.hub.id, "room_id", room == null ? "" : room,
                "gadget_name", g.name, "user_id", g.owner.id, "client_data", g.clientData, "push_msg_flag", g.push,
                "group_id", g.groupId, "time_created", g.created, "gadget_vendor", str(g.hardware, "gadget_vendor"),
                "gadget_mac", str(g.hardware, "gadget_mac"), "member", g.owner == viewer ? "1" : "0",
                "default_name", typeName(g));
    }

    JsonObject hubJson(Hub hub) {
        JsonObject json = hub.info.deepCopy();
        json.addProperty("user_id", hub.owner == null ? "" : hub.owner.id);
        json.addProperty("activated", hub.owner != null);
        return json;
    }

    JsonObject userJson(User u) {
        JsonObject json = obj("user_id", u.id, "user_name", u.name, "member", "1");
        for (Map.Entry<String, JsonElement> field : u.profile.entrySet()) {
            json.add(field.getKey(), field.getValue());
        }
        return json;
    }

    static JsonArray attributes(Gadget g) {
        JsonArray list = new JsonArray();
        for (JsonObject a : g.attrs.values()) {
            list.add(a);
        }
        return list;
    }

    static JsonArray rooms(User u) {
        JsonArray list = new JsonArray();
        for (JsonObject r : u.rooms) {
            list.add(r);
        }
        return list;
    }

    /** The rooms of account's home in their order, each with the ids of the gadgets in it ("gadgets"), for a test to see. */
    public synchronized JsonArray roomsOf(String account) {
        User u = userByAccount(account);
        JsonArray list = new JsonArray();
        for (JsonObject r : u.rooms) {
            JsonObject room = r.deepCopy();
            room.add("gadgets", new JsonArray());
            for (Gadget g : visible(u)) {
                if (str(r, "room_id").equals(g.roomOf.get(u.id))) {
                    room.getAsJsonArray("gadgets").add(g.id);
                }
            }
            list.add(room);
        }
        return list;
    }

    /** Records an event for every user who sees its source. */
    void event(List<User> users, String sourceType, String sourceId, String sourceTypeId, String sourceName,
               String eventType, JsonArray params) {
        for (User u : users) {
            u.events.add(obj("source_id", sourceId, "source_type_id", sourceTypeId, "source_name", sourceName,
                    "event_type", eventType, "time", String.valueOf(System.currentTimeMillis() / 1000),
                    "event_source_type", sourceType, "event_params", params));
        }
    }

    /** Carries out a gadget action {gadget_id, action:{action_id, param}} for u: the attribute of the
     * action's id takes the params as its value, and everyone who sees the gadget hears of it. */
    void act(User u, JsonObject request) throws Fail {
        Gadget g = gadget(u, str(request, "gadget_id"));
        JsonObject action = request.getAsJsonObject("action");
        String id = str(action, "action_id");
        if (OTA_STATE.equals(id)) {
            updateFirmware(u, g, action);
            return;
        }
        JsonObject declared = null;
        JsonObject type = types.get(g.typeId);
        JsonObject description = type == null ? null : type.getAsJsonObject("description");
        for (JsonElement a : array(description, "actions")) {
            declared = id != null && id.equals(str(a.getAsJsonObject(), "action_id")) ? a.getAsJsonObject() : declared;
        }
        if (declared == null || !action.has("param")) {
            throw new Fail(43009);
        }
        if (!g.online) {
            throw new Fail(43010);
        }
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject attr = obj("attribute_id", id, "value", action.get("param"), "attr_time", time);
        g.attrs.put(id, attr);
        for (User v : g.viewers()) {
            push(v, obj("msg_type", "update_gadget_attr", "request", obj("gadget_id", g.id, "attributes", single(attr))));
        }
        event(g.viewers(), "gadget", g.id, g.typeId, g.name, str(declared, "description"), single(attr));
        for (User v : g.viewers()) {
            if (g.push && v.profile.get("msgpush_event").getAsBoolean()) {
                notice(v, "gadget", g.id, g.id + " " + str(declared, "description") + ":" + valueName(declared, action.get("param")));
            }
        }
    }

    /** A notice for the app's notification list (push_notice_message): data_type gadget, rule, msg_*. */
    void notice(User u, String type, String id, String alert) {
        push(u, obj("msg_type", "push_notice_message", "request", obj("data_type", type, "id", id, "alert", alert)));
    }

    /** The description of an action's value (values.value_description beside values.value), else the value. */
    static String valueName(JsonObject declared, JsonElement param) {
        String value = param.isJsonArray() && param.getAsJsonArray().size() > 0 ? param.getAsJsonArray().get(0).getAsString() : Https.text(param);
        JsonObject values = declared.getAsJsonObject("values");
        JsonArray all = array(values, "value"), names = array(values, "value_description");
        for (int i = 0; all.size() > 0 && names.size() > 0 && i < all.get(0).getAsJsonArray().size(); i++) {
            if (all.get(0).getAsJsonArray().get(i).getAsString().equals(value)) {
                return names.get(0).getAsJsonArray().get(i).getAsString();
            }
        }
        return value;
    }

    // ---- the home's hardware acting on its own, and other phones (devices tab) ----

    private final Timer hardwareTimer = new Timer(true);

    void addGadget(Hub hub, JsonObject hardware, long time) {
        Gadget gadget = new Gadget();
        gadget.hardware = hardware;
        gadget.id = str(hardware, "gadget_id");
        gadget.typeId = str(hardware, "gadget_type_id");
        gadget.name = str(hardware, "gadget_name");
        gadget.online = !hardware.has("online") || hardware.get("online").getAsBoolean();
        gadget.hub = hub;
        JsonObject values = hardware.has("attributes") ? hardware.getAsJsonObject("attributes") : new JsonObject();
        for (Map.Entry<String, JsonElement> v : values.entrySet()) {
            gadget.attrs.put(v.getKey(), obj("attribute_id", v.getKey(), "value", v.getValue(), "attr_time", String.valueOf(time)));
        }
        hub.gadgets.add(gadget);
        gadgets.put(gadget.id, gadget);
    }

    /** A hub's owner (on another phone, "shared_by" in the home file) has shared its gadgets with u. */
    void share(Hub hub, User u) {
        for (Gadget g : hub.gadgets) {
            g.members.add(u);
        }
        u.ts.put(GADGETS, tick());
    }

    /** g's attribute takes value; everyone who sees g hears of it (update_gadget_attr). */
    void report(Gadget g, String attrId, String value) {
        JsonObject attr = obj("attribute_id", attrId, "value", single(new JsonPrimitive(value)),
                "attr_time", String.valueOf(System.currentTimeMillis() / 1000));
        g.attrs.put(attrId, attr);
        for (User v : g.viewers()) {
            push(v, obj("msg_type", "update_gadget_attr", "request", obj("gadget_id", g.id, "attributes", single(attr))));
        }
    }

    /** A device reports a new value of one of its attributes (its own button, a sensor). */
    public synchronized void report(String gadgetId, String attrId, String value) {
        report(gadgets.get(gadgetId), attrId, value);
    }

    /** A device goes offline or comes back: everyone who sees it is told (gadget_status). */
    public synchronized void setOnline(String gadgetId, boolean online) {
        Gadget g = gadgets.get(gadgetId);
        g.online = online;
        for (User v : g.viewers()) {
            push(v, obj("msg_type", "gadget_status", "request", obj("gadgets", single(obj("gadget_id", g.id, "status", online)))));
        }
    }

    /** A new device joins a hub (hardware as in the home file); the hub's owner is told (create_gadget). */
    public synchronized void join(String hubId, String hardware) {
        Hub hub = hubs.get(hubId);
        addGadget(hub, Https.parse(hardware).getAsJsonObject(), tick());
        bind(hub, hub.owner);
    }

    /** A room made on another phone of account; nothing is pushed (as to the phone that makes one). */
    public synchronized void addRoom(String account, String name) {
        User u = userByAccount(account);
        u.rooms.add(roomFields(u, obj("room_id", "r" + next()), obj("room_name", name, "icon", "1")));
        u.ts.put(HOME, tick());
    }

    /** The gadget is renamed on another phone: everyone who sees it is told to sync (sync_data). */
    public synchronized void rename(String gadgetId, String name) {
        Gadget g = gadgets.get(gadgetId);
        g.name = name;
        changedForOthers(g, null, "modify");
    }

    /** What account sees of a gadget (as the gadget list gives it, with its attributes); null when it sees none. */
    public synchronized JsonObject gadgetOf(String account, String gadgetId) {
        User u = userByAccount(account);
        Gadget g = gadgets.get(gadgetId);
        if (g == null || !g.seenBy(u)) {
            return null;
        }
        JsonObject json = gadgetJson(g, u);
        json.add("attributes", attributes(g));
        return json;
    }

    String typesVersion() {
        String ver = str(catalogue, "gadget_types_version");
        return ver == null ? "v1.0" : ver;
    }

    /**
     * The H5 plugin of a gadget type: its folder zipped under the type id, with the folders of the
     * plugins it carries along ("with", e.g. the plug's carries the type-103 group page), made once.
     */
    byte[] plugin(String type, JsonObject plugin) throws IOException {
        byte[] zip = plugins.get(type);
        if (zip == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream z = new ZipOutputStream(out);
            addToZip(z, new File(homeDir, str(plugin, "dir")), type);
            for (JsonElement other : array(plugin, "with")) {
                JsonObject carried = catalogue.getAsJsonObject("plugins").getAsJsonObject(other.getAsString());
                addToZip(z, new File(homeDir, str(carried, "dir")), other.getAsString());
            }
            z.close();
            zip = out.toByteArray();
            plugins.put(type, zip);
        }
        return zip;
    }

    private static void addToZip(ZipOutputStream z, File file, String name) throws IOException {
        if (file.isDirectory()) {
            z.putNextEntry(new ZipEntry(name + "/"));
            File[] children = file.listFiles();
            for (File child : children == null ? new File[0] : children) {
                addToZip(z, child, name + "/" + child.getName());
            }
            return;
        }
        z.putNextEntry(new ZipEntry(name));
        FileInputStream in = new FileInputStream(file);
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            z.write(buf, 0, n);
        }
        in.close();
    }

    static byte[] gzip(JsonObject json) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream z = new GZIPOutputStream(out);
        z.write(Https.text(json).getBytes(StandardCharsets.UTF_8));
        z.close();
        return out.toByteArray();
    }

    static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    static JsonObject ok(Object... pairs) {
        JsonObject reply = obj("code", 0);
        JsonObject rest = obj(pairs);
        for (Map.Entry<String, JsonElement> e : rest.entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        return reply;
    }

    static JsonArray array(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }
}
