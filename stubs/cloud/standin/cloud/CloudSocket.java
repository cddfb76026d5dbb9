/*
 * Serves one client's WebSocket connection to an in-process cloud, parsing each text frame as JSON
 * and handling it under the server's lock. A keep-alive gets a k_ack carrying the sum of the
 * user's table timestamps. check_sid binds the socket to the user of the given session. Any other
 * msg_type except message_ack is looked up in the static COMMANDS map and answered by a
 * message_ack that echoes its sequence_id. A socket signs in at most once, from the handshake sid
 * on connect or later by check_sid, and joins the user's socket set so pushes reach it; closing
 * removes it. A command gets the request object, or a non-object request wrapped under "list", and
 * a thrown CloudServer.Fail becomes an error ack with its code: 404 for an unknown type, 402
 * before sign-in.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import standin.Https;

import static standin.Https.obj;
import static standin.Https.str;
import static standin.cloud.CloudServer.array;

/**
 * Stands in for the cloud's end of the WebSocket that the SDK's CommunicationMonitor opens
 * (wss://&lt;server&gt;:443/v2.0/client/comet, header x-lenovows-userkey: the session id): check_sid,
 * keep-alive {"mt":"k"} answered by k_ack with the sum of the user's table timestamps, one ack
 * (ack_seq_id = the command's sequence_id) for each command, and the pushes the commands cause.
 */
final class CloudSocket implements WebSocketListener {
    /** One command: the ack's "data", or a Fail. */
    interface Command {
        JsonObject answer(CloudServer s, CloudServer.User u, JsonObject request) throws CloudServer.Fail;
    }

    static final Map<String, Command> COMMANDS = new HashMap<String, Command>();

    private final CloudServer server;
    private final String handshakeSid;
    private Session session;
    private CloudServer.User user;

    CloudSocket(CloudServer server, String handshakeSid) {
        this.server = server;
        this.handshakeSid = handshakeSid;
    }

    @Override
    public void onWebSocketConnect(Session session) {
        this.session = session;
        synchronized (server) {
            signIn(server.session(handshakeSid));
        }
    }

    @Override
    public void onWebSocketClose(int status, String reason) {
        if (user != null) {
            user.sockets.remove(this);
        }
    }

    @Override
    public void onWebSocketError(Throwable cause) {
    }

    @Override
    public void onWebSocketBinary(byte[] payload, int offset, int length) {
    }

    @Override
    public void onWebSocketText(String text) {
        JsonElement parsed = Https.parse(text);
        JsonObject message = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String type = str(message, "msg_type");
        String seq = str(message, "sequence_id");
        synchronized (server) {
            if ("k".equals(str(message, "mt"))) {
                long sum = 0;
                for (String table : CloudServer.TABLES) {
                    sum += user == null ? 0 : user.ts(table);
                }
                send(obj("mt", "k_ack", "t", sum));
            } else if ("check_sid".equals(type)) {
                CloudServer.User checked = server.session(str(message.getAsJsonObject("request"), "sid"));
                if (checked != null && (user == null || user == checked)) {
                    signIn(checked);
                    send(obj("msg_type", "message_ack", "ack_msg_type", type, "ack_seq_id", seq, "result", "ok"));
                } else {
                    send(obj("msg_type", "message_ack", "ack_msg_type", type, "ack_seq_id", seq, "result", "error",
                            "error", obj("code", 402)));
                }
            } else if (type != null && !"message_ack".equals(type)) {
                Command command = COMMANDS.get(type);
                JsonObject ack = obj("msg_type", "message_ack", "ack_msg_type", type, "ack_seq_id", seq);
                try {
                    if (command == null || user == null) {
                        throw new CloudServer.Fail(command == null ? 404 : 402);
                    }
                    JsonElement request = message.get("request");
                    JsonObject data = command.answer(server, user, request != null && request.isJsonObject()
                            ? request.getAsJsonObject() : obj("list", request));
                    Https.put(ack, "result", "ok");
                    Https.put(ack, "data", data == null ? new JsonObject() : data);
                } catch (CloudServer.Fail f) {
                    Https.put(ack, "result", "error");
                    Https.put(ack, "data", obj("code", String.valueOf(f.code)));
                }
                send(ack);
            }
        }
    }

    private void signIn(CloudServer.User signed) {
        if (signed != null && user == null) {
            user = signed;
            user.sockets.add(this);
        }
    }

    synchronized void send(JsonObject message) {
        try {
            if (session != null && session.isOpen()) {
                session.getRemote().sendString(Https.text(message));
            }
        } catch (IOException e) {
            // the client went away; its next connection gets what it missed by timestamps
        }
    }

    // ---- commands ----

    static {
        COMMANDS.put("execute_gadget_action", (s, u, r) -> {
            CloudServer.Fail failed = null;
            for (JsonElement one : r.has("list") ? array(r, "list") : CloudServer.single(r)) {
                try {
                    s.act(u, one.getAsJsonObject());
                } catch (CloudServer.Fail f) {
                    failed = f;
                }
            }
            if (failed != null) {
                throw failed;
            }
            return null;
        });
        COMMANDS.put("update_device_room", (s, u, r) -> {
            // the user's own id as the room: the home itself, out of every room
            String room = str(r, "room_id");
            if (!u.id.equals(room)) {
                s.room(u, room);
            }
            for (JsonElement id : array(r, "gadgets")) {
                // ids that name no gadget (the app sends "null" for kept devices) are passed over
                if (s.gadgets.containsKey(id.getAsString())) {
                    s.gadget(u, id.getAsString()).roomOf.put(u.id, room);
                }
            }
            s.changed(u, CloudServer.GADGETS, "gadget", "modify", null);
            return null;
        });
        COMMANDS.put("create_device_group", (s, u, r) -> {
            JsonObject group = obj("group_id", "g" + s.next());
            u.groups.put(str(group, "group_id"), group);
            setGroup(s, u, group, r);
            s.push(u, sync("create_group", group.get("group_id")));
            return obj("group_id", str(group, "group_id"));
        });
        COMMANDS.put("update_device_group", (s, u, r) -> {
            JsonObject group = u.groups.get(str(r, "group_id"));
            if (group == null) {
                throw new CloudServer.Fail(404);
            }
            setGroup(s, u, group, r);
            s.push(u, sync("update_group", group.get("group_id")));
            return null;
        });
        COMMANDS.put("delete_device_group", (s, u, r) -> {
            for (JsonElement id : array(r, "groups")) {
                u.groups.remove(id.getAsString());
                for (CloudServer.Gadget g : s.visible(u)) {
                    g.groupId = g.groupId.equals(id.getAsString()) ? "" : g.groupId;
                }
            }
            s.changed(u, CloudServer.GADGETS, "gadget", "modify", null);
            s.push(u, sync("delete_group", array(r, "groups")));
            return null;
        });
        COMMANDS.put("get_device_group", (s, u, r) -> obj("groups", list(u.groups)));
        COMMANDS.put("run_linkage_rule", (s, u, r) -> {
            run(s, u, s.rule(u, str(r, "rule_id")), 0);
            return null;
        });
        COMMANDS.put("get_store_msg_list", (s, u, r) -> obj("msg_list", list(u.storeMsgs)));
        COMMANDS.put("delete_store_msg", (s, u, r) -> remove(u.storeMsgs, str(r, "msgid")));
        COMMANDS.put("get_share_msg_list", (s, u, r) -> obj("msg_list", list(u.shareMsgs)));
        COMMANDS.put("delete_share_msg", (s, u, r) -> remove(u.shareMsgs, str(r, "msgid")));
        COMMANDS.put("invite_share_device", (s, u, r) -> {
            JsonArray gadgets = new JsonArray();
            for (JsonElement id : array(r, "gadget_id_list")) {
                CloudServer.Gadget g = s.owned(u, id.getAsString());
                gadgets.add(obj("gadget_type_id", g.typeId, "gadget_id", g.id));
            }
            for (JsonElement who : array(r, "account_list")) {
                CloudServer.User invitee = s.userByAccount(str(who.getAsJsonObject(), "account"));
                if (invitee == null || invitee == u) {
                    throw new CloudServer.Fail(41004);
                }
                String id = "s" + s.next(), now = String.valueOf(System.currentTimeMillis() / 1000);
                JsonObject message = obj("msgid", id, "username", u.name, "status", "1", "update_ts", now,
                        "gadget_list", gadgets, "is_invitor", false);
                invitee.shareMsgs.put(id, message);
                u.shareMsgs.put(id, obj("msgid", id, "username", invitee.name, "status", "1", "update_ts", now,
                        "gadget_list", gadgets, "is_invitor", true));
                s.push(invitee, obj("msg_type", "new_share_device_msg", "data", message));
            }
            return null;
        });
        COMMANDS.put("accept_share_invite", (s, u, r) -> {
            JsonObject message = u.shareMsgs.get(str(r, "msgid"));
            // status 1: waiting, 2: accepted (4: expired), as the app's share list reads them
            if (message == null || message.get("is_invitor").getAsBoolean() || !"1".equals(str(message, "status"))) {
                throw new CloudServer.Fail(63404);
            }
            for (CloudServer.User other : s.usersWith(str(r, "msgid"))) {
                other.shareMsgs.get(str(r, "msgid")).addProperty("status", "2");
            }
            for (JsonElement g : array(message, "gadget_list")) {
                CloudServer.Gadget gadget = s.gadgets.get(str(g.getAsJsonObject(), "gadget_id"));
                if (gadget != null && gadget.owner != null && gadget.owner != u) {
                    gadget.members.add(u);
                    s.changed(gadget.owner, CloudServer.GADGETS, "gadget", "modify", gadget.id);
                }
            }
            s.changed(u, CloudServer.GADGETS, "gadget", "add", null);
            return null;
        });
        COMMANDS.put("get_device_list_for_other_share_me", (s, u, r) -> {
            JsonArray gadgets = new JsonArray();
            for (CloudServer.Gadget g : s.visible(u)) {
                if (g.owner != u) {
                    gadgets.add(obj("gadget_id", g.id, "gadget_type_id", g.typeId, "gadget_name", g.name,
                            "owner_id", g.owner.id, "owner_name", g.owner.name));
                }
            }
            return obj("gadgets", gadgets);
        });
        COMMANDS.put("push_msg_setting", (s, u, r) -> {
            String[] kinds = {null, "msgpush_store", "msgpush_share", "msgpush_event"};
            int type = r.has("type") ? r.get("type").getAsInt() : 0;
            if (type < 1 || type >= kinds.length || !r.has("isopen")) {
                throw new CloudServer.Fail(63400);
            }
            u.profile.add(kinds[type], r.get("isopen"));
            s.changed(u, CloudServer.USER, "user", "modify", u.id);
            return null;
        });
        COMMANDS.put("update_device_log", (s, u, r) -> upload(u, r));
        COMMANDS.put("upload_app_exception_log", (s, u, r) -> upload(u, r));
    }

    /**
     * Carries out a rule's actions in their order (a delay is not waited for): a device action acts,
     * enabling a manual rule runs it, enabling or disabling another rule sets its valid flag, a
     * notification is kept among the user's store messages.
     */
    static void run(CloudServer s, CloudServer.User u, JsonObject rule, int depth) throws CloudServer.Fail {
        for (JsonElement a : array(rule, "actions")) {
            JsonObject action = a.getAsJsonObject();
            String kind = "device".equals(str(action, "cmd")) ? "device" : str(action, "action_type");
            JsonObject other = "2".equals(kind) ? u.rules.get(str(action, "id")) : null;
            boolean on = "1".equals(str(action, "valid"));
            if ("device".equals(kind)) {
                s.act(u, action);
            } else if (other != null && on && manual(other) && depth < 8) {
                run(s, u, other, depth + 1);
            } else if (other != null) {
                other.addProperty("valid", on);
                s.changed(u, CloudServer.RULES, "linkage_rule", "modify", str(action, "id"));
            } else if ("5".equals(kind)) {
                String title = str(action, "title");
                s.notice(u, "rule", str(rule, "rule_id"), title == null || title.isEmpty() ? str(rule, "rule_name") : title);
            }
        }
        s.event(java.util.Collections.singletonList(u), "rule", str(rule, "rule_id"), "", str(rule, "rule_name"),
                "run", new JsonArray());
    }

    /** A manual rule: one of its conditions is a tap to run. */
    static boolean manual(JsonObject rule) {
        for (JsonElement c : array(rule, "conditions")) {
            if ("0x10001".equals(str(c.getAsJsonObject(), "general"))) {
                return true;
            }
        }
        return false;
    }

    static JsonObject sync(String method, JsonElement id) {
        return obj("msg_type", "sync_data", "request", obj("data_type", "group", "method", method, "id", id));
    }

    static void setGroup(CloudServer s, CloudServer.User u, JsonObject group, JsonObject r) throws CloudServer.Fail {
        for (String name : new String[]{"group_name", "room_id", "icon"}) {
            if (r.has(name)) {
                group.add(name, r.get(name));
            }
        }
        for (CloudServer.Gadget g : s.visible(u)) {
            g.groupId = g.groupId.equals(str(group, "group_id")) ? "" : g.groupId;
        }
        for (JsonElement id : array(r, "gadget_ids")) {
            s.gadget(u, id.getAsString()).groupId = str(group, "group_id");
        }
        s.changed(u, CloudServer.GADGETS, "gadget", "modify", null);
    }

    static JsonArray list(Map<String, JsonObject> items) {
        JsonArray all = new JsonArray();
        for (JsonObject item : items.values()) {
            all.add(item);
        }
        return all;
    }

    static JsonObject remove(Map<String, JsonObject> items, String id) throws CloudServer.Fail {
        if (items.remove(id) == null) {
            throw new CloudServer.Fail(49104);
        }
        return null;
    }

    static JsonObject upload(CloudServer.User u, JsonObject request) {
        u.uploads.add(request);
        return null;
    }
}
