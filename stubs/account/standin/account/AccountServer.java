package standin.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.ContextHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import standin.Https;

/**
 * Stands in for the sign-in server that the account SDK talks to (https://uss.example/&lt;path&gt;, in
 * the wire format listed in com.lenovo.lsf.lenovoid.server.AccountApi), for the third-party
 * provider behind its web sign-in (wauthen/oauth), and for the account web site's pages
 * (https://accounts.example/staticid/&lt;region&gt;/rule.html and privacy.html). In memory, starting
 * empty. Every call is a POST with a JSON body (a GET's query parameters count as the body: the
 * links of mails and web pages); every reply has "code" 0, or an error number with
 * "error":"USS-0NNN". One handler a path (PATHS).
 * <p>
 * Error numbers: 100 no such account at sign-in, or a name that is neither an e-mail address nor an
 * 11-digit phone number; 101 wrong password (or sign-in code); 103 no such account (elsewhere; account/check: the name
 * is free); 104 name already taken; 111 account already registered; 120 unknown or expired TGT (or
 * ST at userinfo/st); 135 unknown type, field, image or key; 140 wrong (or too old) verification
 * code or captcha; 160 a captcha is needed: a code was sent to the account less than CODE_TTL ago, so
 * this is a resend; 180 account already activated; 213 third-party account not linked to an
 * account yet; 230 unknown third-party access token; 540 unknown or expired ST (profile, portrait,
 * password check, real name); 999 request without the fields the path needs; -1 (onekey/result
 * "USS-0-1") the one-key SMS has not arrived yet.
 * <p>
 * Verification codes wait in an inbox, one message an account name (phone number or mail
 * address): {@link #lastCode(String)} reads the last code sent, {@link #lastMessage(String)} the
 * whole SMS or mail. The SMS that the app sends for one-key sign-in reaches the server through
 * {@link #smsReceived(String, String)}.
 */
public class AccountServer extends AbstractHandler {
    static final long TGT_TTL = 30L * 24 * 3600;   // seconds
    static final long ST_TTL = 24L * 3600;
    static final long CODE_TTL = 600;
    static final String NUMBER = "1069000000";     // where one-key sign-in SMS go
    /** Digits 0-9 in a 3x5 pixel font, one bit a pixel, top row first. */
    static final int[] GLYPHS = {075557, 026227, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717};

    /** One endpoint: the reply to a request body, or a Fail. */
    interface Call {
        JsonObject answer(AccountServer server, JsonObject body) throws Fail;
    }

    static final class Fail extends Exception {
        final int code;
        final JsonObject reply;

        Fail(int code, Object... pairs) {
            this.code = code;
            reply = Https.obj(pairs);
        }
    }

    static final class Account {
        String userId, account, password, country, deputy, realname, portrait;
        boolean activated = true;
        int portraitVersion;
        final JsonObject profile = new JsonObject();
    }

    /** A ticket (TGT or ST): whose, for which realm, from which TGT, until when (ms). */
    static final class Ticket {
        Account account;
        String realm, tgt;
        long expires;
    }

    /** A verification code sent to an account name, as the SMS or mail that carries it. */
    static final class Message {
        String code, text;
        long sent;
    }

    /** A user of the third-party provider (on one phone), and the account it is linked to. */
    static final class Third {
        String provider, tid, name;
        Account account;
    }

    /** A one-key sign-in waiting for its SMS: the account it signed in, once it came. */
    static final class OneKey {
        String password, result;
        long expires;
    }

    static final Map<String, Call> PATHS = new LinkedHashMap<String, Call>();

    static {
        // ---- sign-in and tickets ----
        PATHS.put("login", (s, b) -> {
            Account a = s.account(need(b, "account"), 100);
            s.checkPassword(a, need(b, "password"));
            return s.signIn(a);
        });
        PATHS.put("login/code", (s, b) -> {
            Account a = s.account(need(b, "account"), 100);
            try {
                s.redeem(a.account, need(b, "code"), true);
            } catch (Fail f) {
                throw new Fail(101);   // the code stands for the password here
            }
            return s.signIn(a);
        });
        PATHS.put("login/third", (s, b) -> {
            Third t = s.third(b);
            if (t.account == null) {
                throw new Fail(213, "screenName", t.name);
            }
            return s.signIn(t.account);
        });
        PATHS.put("logout", (s, b) -> {
            String tgt = need(b, "tgt");
            s.valid(s.tgts, tgt, 120);
            s.tgts.remove(tgt);
            s.sts.values().removeIf(t -> tgt.equals(t.tgt));
            return Https.obj("code", 0);
        });
        PATHS.put("st", (s, b) -> {
            String tgt = need(b, "tgt");
            Ticket t = s.valid(s.tgts, tgt, 120);
            String st = s.issue(s.sts, t.account, need(b, "rid"), tgt, ST_TTL);
            return Https.obj("code", 0, "st", st, "ttl", ST_TTL, "userId", t.account.userId);
        });
        PATHS.put("userinfo", (s, b) -> {
            Account a = s.byTgt(b, need(b, "account"));
            JsonObject reply = Https.obj("code", 0, "account", a.account, "userId", a.userId, "activated", a.activated);
            if (a.deputy != null) {
                reply.add("deputy", Https.obj("account", a.deputy));
            }
            return reply;
        });
        PATHS.put("userinfo/st", (s, b) -> {
            Ticket st = s.valid(s.sts, need(b, "st"), 120);
            return Https.obj("code", 0, "account", st.account.account, "userId", st.account.userId);
        });

        // ---- accounts ----
        PATHS.put("account/check", (s, b) -> {
            if (s.accounts.containsKey(name(b, "account"))) {
                return Https.obj("code", 0);
            }
            throw new Fail(103);
        });
        PATHS.put("account/action", (s, b) -> {
            Account a = s.account(need(b, "account"));
            s.checkPassword(a, need(b, "password"));
            s.redeem(a.account, need(b, "code"), true);
            return Https.obj("code", 0);
        });
        PATHS.put("register", (s, b) -> {
            String name = name(b, "account");
            if (s.accounts.containsKey(name)) {
                throw new Fail(111);
            }
            String password = need(b, "password");
            String key = Https.str(b, "captchaKey");
            boolean byCode = key == null || key.isEmpty();
            if (byCode) {
                s.redeem(name, need(b, "code"), true);
            } else {
                s.solve(key, need(b, "code"));
            }
            Account a = s.create(name, password);
            a.country = Https.str(b, "country");
            a.activated = byCode;
            if (!a.activated) {
                s.send(name, "activation");
            }
            return Https.obj("code", 0, "userId", a.userId, "account", name);
        });
        PATHS.put("account/activation/send", (s, b) -> {
            s.send(s.inactive(b).account, "activation");
            return Https.obj("code", 0);
        });
        PATHS.put("account/activate", (s, b) -> {
            Account a = s.inactive(b);
            s.redeem(a.account, need(b, "code"), true);
            a.activated = true;
            return Https.obj("code", 0);
        });
        PATHS.put("account/bind", (s, b) -> {
            Account a = s.byTgt(b, null);
            String name = s.free(b, "account");
            s.redeem(name, need(b, "code"), true);
            a.deputy = name;
            return Https.obj("code", 0);
        });
        PATHS.put("account/unbind", (s, b) -> {
            Account a = s.byTgt(b, null);
            if (!need(b, "account").equals(a.deputy)) {
                throw new Fail(135);
            }
            a.deputy = null;
            return Https.obj("code", 0);
        });
        PATHS.put("account/rename", (s, b) -> {
            Account a = s.byTgt(b, need(b, "account"));
            s.checkPassword(a, need(b, "password"));
            String name = s.free(b, "newAccount");
            s.redeem(name, need(b, "code"), true);
            s.accounts.remove(a.account);
            a.account = name;
            s.accounts.put(name, a);
            return s.signIn(a);
        });

        // ---- captcha and verification codes ----
        PATHS.put("captcha", (s, b) -> {
            String key = need(b, "key");
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                text.append(s.random.nextInt(10));
            }
            s.captchas.put(key, text.toString());
            s.captcha = text.toString();
            return Https.obj("code", 0, "image", Base64.getEncoder().encodeToString(s.picture(text.toString())));
        });
        PATHS.put("code/send", (s, b) -> {
            String name = name(b, "account");
            if (!need(b, "type").matches("[1-6]")) {
                throw new Fail(135);
            }
            int type = Integer.parseInt(need(b, "type"));
            if (type == 1 || type == 4 || type == 5) {
                s.free(b, "account");
            } else if (type == 2 || type == 3) {
                s.account(name);
            }
            if (type >= 4) {
                s.byTgt(b, null);
            }
            String key = Https.str(b, "captchaKey");
            if (key != null && !key.isEmpty()) {
                s.solve(key, Https.str(b, "captchaCode"));
            } else if (s.inbox.containsKey(name) && s.now() < s.inbox.get(name).sent + CODE_TTL * 1000) {
                throw new Fail(160);
            }
            s.send(name, null);
            return Https.obj("code", 0);
        });
        PATHS.put("code/verify", (s, b) -> {
            s.redeem(need(b, "account"), need(b, "code"), false);
            return Https.obj("code", 0);
        });

        // ---- passwords ----
        PATHS.put("password/check", (s, b) -> {
            s.checkPassword(s.bySt(b), need(b, "password"));
            return Https.obj("code", 0);
        });
        PATHS.put("password/set", (s, b) -> {
            s.byTgt(b, need(b, "account")).password = need(b, "password");
            return Https.obj("code", 0);
        });
        PATHS.put("password/reset", (s, b) -> {
            Account a = s.account(need(b, "account"));
            s.redeem(a.account, need(b, "code"), true);
            a.password = need(b, "password");
            return Https.obj("code", 0);
        });

        // ---- profile, portrait and real name (by ST) ----
        PATHS.put("profile", (s, b) -> {
            JsonObject reply = s.bySt(b).profile.deepCopy();
            reply.addProperty("code", 0);
            return reply;
        });
        PATHS.put("profile/update", (s, b) -> {
            Account a = s.bySt(b);
            String field = need(b, "field");
            if (!field.matches("nickName|gender|birthday|region")) {
                throw new Fail(135);
            }
            a.profile.addProperty(field, Https.str(b, "value"));
            return Https.obj("code", 0);
        });
        PATHS.put("portrait", (s, b) -> {
            Account a = s.bySt(b);
            return Https.obj("code", 0, "url", a.portrait, "version", a.portrait == null ? null : String.valueOf(a.portraitVersion));
        });
        PATHS.put("portrait/upload", (s, b) -> {
            Account a = s.bySt(b);
            byte[] image;
            try {
                image = Base64.getDecoder().decode(need(b, "image"));
            } catch (IllegalArgumentException e) {
                throw new Fail(135);
            }
            String path = "portrait/" + a.userId + "/" + ++a.portraitVersion + ".img";
            s.files.put(path, image);
            a.portrait = "https://uss.example/" + path;
            return Https.obj("code", 0, "url", a.portrait, "version", String.valueOf(a.portraitVersion));
        });
        PATHS.put("realname/status", (s, b) -> {
            String phone = s.bySt(b).realname;
            return Https.obj("code", 0, "status", phone == null ? "-1" : "1_" + phone.substring(0, 3) + "****" + phone.substring(7));
        });
        PATHS.put("realname/auth", (s, b) -> {
            Account a = s.bySt(b);
            if (a.realname != null) {
                return Https.obj("code", 0, "result", "-1");
            }
            String phone = need(b, "phone");
            if (!phone.matches("\\d{11}")) {
                throw new Fail(100);
            }
            s.redeem(phone, need(b, "code"), true);
            a.realname = phone;
            return Https.obj("code", 0, "result", "1");
        });

        // ---- third-party accounts ----
        PATHS.put("wauthen/oauth", (s, b) -> {
            // the provider's answer: its user on this phone (with bind=1: the one who signs in there
            // to link it to the account un), sent back to the app's redirect URI
            String provider = need(b, "n");
            boolean bind = "1".equals(Https.str(b, "bind"));
            String who = provider + ":" + (bind ? need(b, "un") : need(b, "edi"));
            Third t = s.thirds.get(who);
            if (t == null) {
                t = new Third();
                t.provider = provider;
                t.tid = String.valueOf(s.thirds.size() + 1);
                t.name = provider + " user " + t.tid;
                s.thirds.put(who, t);
            }
            if (bind) {
                t.account = s.account(need(b, "un"));
            }
            String query;
            if (t.account != null) {
                String un = encode(t.account.account);
                query = "isbd=1&un=" + un + "&name=" + un + "&Userid=" + t.account.userId
                        + "&lpsutgt=" + s.signIn(t.account).get("tgt").getAsString() + "&ttl=" + TGT_TTL;
            } else {
                String token = Long.toHexString(s.random.nextLong());
                s.tokens.put(token, t);
                query = "isbd=0&appkey=" + provider + "&accesstoken=" + token + "&tid=" + t.tid + "&screenname="
                        + encode(t.name) + "&thirddesc=" + provider + "&name=" + provider;
            }
            return Https.obj("location", need(b, "redirect.uri") + "://" + query);
        });
        PATHS.put("thirdparty/list", (s, b) -> {
            Account a = s.byTgt(b, null);
            JsonArray list = new JsonArray();
            for (Third t : s.thirds.values()) {
                if (t.account == a) {
                    list.add(Https.obj("provider", t.provider, "tid", t.tid, "name", t.name));
                }
            }
            return Https.obj("code", 0, "accounts", list);
        });
        PATHS.put("thirdparty/unbind", (s, b) -> {
            Account a = s.account(need(b, "account"));
            for (Third t : s.thirds.values()) {
                if (t.account == a && t.provider.equals(need(b, "provider")) && t.tid.equals(need(b, "tid"))) {
                    t.account = null;
                    return Https.obj("code", 0);
                }
            }
            throw new Fail(135);
        });
        PATHS.put("thirdparty/bind", (s, b) -> {
            Third t = s.third(b);
            Account a = s.accounts.get(name(b, "account"));
            if (a == null) {
                a = s.create(need(b, "account"), need(b, "password"));
                a.activated = false;
            } else if (!"1".equals(Https.str(b, "type"))) {
                s.checkPassword(a, need(b, "password"));
            }
            t.account = a;
            return s.signIn(a);
        });

        // ---- one-key sign-in: the phone sends an SMS, the server signs its number in ----
        PATHS.put("onekey/info", (s, b) -> {
            OneKey k = new OneKey();
            String key = Long.toHexString(s.random.nextLong());
            k.password = Long.toHexString(s.random.nextLong()).substring(0, 8);
            k.expires = s.now() + CODE_TTL * 1000;
            s.onekeys.put(key, k);
            JsonArray numbers = new JsonArray();
            numbers.add(NUMBER);
            return Https.obj("code", 0, "key", key, "body", "Account sign-in " + key, "numbers", numbers,
                    "password", k.password, "invalidTime", String.valueOf(CODE_TTL));
        });
        PATHS.put("onekey/result", (s, b) -> {
            OneKey k = s.onekeys.get(need(b, "key"));
            if (k == null) {
                throw new Fail(135);
            }
            if (k.result == null && s.now() > k.expires) {
                k.result = "::-2:0";
            }
            if (k.result == null) {
                throw new Fail(-1);
            }
            return Https.obj("code", 0, "result", k.result);
        });
    }

    private static AccountServer current;

    final Map<String, Account> accounts = new HashMap<String, Account>();
    final Map<String, Message> inbox = new HashMap<String, Message>();
    final Map<String, Ticket> tgts = new HashMap<String, Ticket>();
    final Map<String, Ticket> sts = new HashMap<String, Ticket>();
    final Map<String, String> captchas = new HashMap<String, String>();
    final Map<String, Third> thirds = new LinkedHashMap<String, Third>();
    final Map<String, Third> tokens = new HashMap<String, Third>();
    final Map<String, OneKey> onekeys = new HashMap<String, OneKey>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final SecureRandom random = new SecureRandom();
    String captcha;
    private ContextHandler context;

    /** Starts an empty account server on https://uss.example/ (and the site on accounts.example). */
    public static synchronized AccountServer launch() throws Exception {
        AccountServer server = new AccountServer();
        server.context = Https.serve(server, "uss.example", "accounts.example");
        current = server;
        return server;
    }

    public void shutdown() throws Exception {
        Https.unserve(context);
    }

    /** The last verification code sent to account by the running server, or null. */
    public static synchronized String lastCode(String account) {
        Message m = current == null ? null : current.message(account);
        return m == null ? null : m.code;
    }

    /** The digits the running server drew in its last captcha picture (what the user reads off it), or null. */
    public static synchronized String lastCaptcha() {
        if (current == null) {
            return null;
        }
        synchronized (current) {
            return current.captcha;
        }
    }

    /** The last SMS or mail with a code that the running server sent to account, or null. */
    public static synchronized String lastMessage(String account) {
        Message m = current == null ? null : current.message(account);
        return m == null ? null : m.text;
    }

    /**
     * An SMS from the phone number from reaches the running server's number: a one-key sign-in's
     * SMS signs that number in, registering it first when it is no account yet.
     */
    public static synchronized void smsReceived(String from, String body) {
        if (current == null) {
            return;
        }
        synchronized (current) {
            for (Map.Entry<String, OneKey> e : current.onekeys.entrySet()) {
                OneKey k = e.getValue();
                if (body.contains(e.getKey()) && k.result == null && current.now() <= k.expires) {
                    Account a = current.accounts.get(from);
                    boolean created = a == null;
                    if (created) {
                        a = current.create(from, k.password);
                    }
                    String tgt = current.signIn(a).get("tgt").getAsString();
                    k.result = from + ":" + tgt + ":" + (created ? "0:0" : "1:1");
                }
            }
        }
    }

    @Override
    public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        base.setHandled(true);
        if ("accounts.example".equals(request.getServerName())) {
            page(target.substring(target.lastIndexOf('/') + 1), response);
            return;
        }
        String path = target.substring(1);
        byte[] file;
        synchronized (this) {
            file = files.get(path);
        }
        if (file != null) {
            response.setContentType(file.length > 0 && file[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
            response.getOutputStream().write(file);
            return;
        }
        Call call = PATHS.get(path);
        boolean get = "GET".equals(request.getMethod());
        if (call == null || !get && !"POST".equals(request.getMethod())) {
            response.setStatus(404);
            return;
        }
        JsonElement body = get ? new JsonObject() : Https.parse(Https.read(request.getInputStream()));
        if (get) {
            for (Map.Entry<String, String[]> p : request.getParameterMap().entrySet()) {
                body.getAsJsonObject().addProperty(p.getKey(), p.getValue()[0]);
            }
        }
        JsonObject reply;
        try {
            if (body == null || !body.isJsonObject()) {
                throw new Fail(999);
            }
            synchronized (this) {
                reply = call.answer(this, body.getAsJsonObject());
            }
        } catch (Fail f) {
            reply = f.reply;
            reply.addProperty("code", f.code);
            reply.addProperty("error", "USS-0" + f.code);
        }
        if (reply.has("location")) {
            response.sendRedirect(reply.get("location").getAsString());
            return;
        }
        response.setContentType("application/json");
        response.getOutputStream().write(Https.text(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The account site's own pages: its terms ("rule") and privacy policy, for every region. */
    static void page(String name, HttpServletResponse response) throws IOException {
        String title = "rule.html".equals(name) ? "Terms of service" : "privacy.html".equals(name) ? "Privacy policy" : null;
        if (title == null) {
            response.setStatus(404);
            return;
        }
        String text = "rule.html".equals(name)
                ? "An account lets you sign in to the apps that use it. Keep your password to yourself; you answer for what is done with your account."
                : "We keep your account name, password, profile and linked accounts to sign you in, and share them with no one.";
        response.setContentType("text/html; charset=utf-8");
        response.getOutputStream().write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- shared helpers ----

    static String need(JsonObject body, String name) throws Fail {
        String value = Https.str(body, name);
        if (value == null || value.isEmpty()) {
            throw new Fail(999);
        }
        return value;
    }

    /** An account name: an e-mail address or an 11-digit phone number (100 otherwise). */
    static String name(JsonObject body, String field) throws Fail {
        String value = need(body, field);
        if (!value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+|\\d{11}")) {
            throw new Fail(100);
        }
        return value;
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    long now() {
        return System.currentTimeMillis();
    }

    Account create(String name, String password) {
        Account a = new Account();
        a.account = name;
        a.password = password;
        a.userId = String.valueOf(10000001 + accounts.size());
        accounts.put(name, a);
        return a;
    }

    /** The account of that name, or a Fail with code (103 where none is given). */
    Account account(String name, int... code) throws Fail {
        Account a = accounts.get(name);
        if (a == null) {
            throw new Fail(code.length > 0 ? code[0] : 103);
        }
        return a;
    }

    /** The account named in field, which must not be activated yet (180). */
    Account inactive(JsonObject body) throws Fail {
        Account a = account(need(body, "account"));
        if (a.activated) {
            throw new Fail(180);
        }
        return a;
    }

    /** A valid name in field that no account holds, as its name or its linked one (104). */
    String free(JsonObject body, String field) throws Fail {
        String name = name(body, field);
        for (Account a : accounts.values()) {
            if (a.account.equals(name) || name.equals(a.deputy)) {
                throw new Fail(104);
            }
        }
        return name;
    }

    void checkPassword(Account a, String password) throws Fail {
        if (a.password == null || !a.password.equals(password)) {
            throw new Fail(101);
        }
    }

    /** A new TGT for a: the sign-in reply. */
    JsonObject signIn(Account a) {
        String tgt = issue(tgts, a, null, null, TGT_TTL);
        return Https.obj("code", 0, "tgt", tgt, "ttl", TGT_TTL, "userId", a.userId, "account", a.account);
    }

    String issue(Map<String, Ticket> tickets, Account a, String realm, String tgt, long ttl) {
        Ticket t = new Ticket();
        t.account = a;
        t.realm = realm;
        t.tgt = tgt;
        t.expires = now() + ttl * 1000;
        String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tickets.put(id, t);
        return id;
    }

    Ticket valid(Map<String, Ticket> tickets, String id, int code) throws Fail {
        Ticket t = tickets.get(id);
        if (t == null || t.expires < now()) {
            throw new Fail(code);
        }
        return t;
    }

    /** The account of the body's TGT, which must be the named one when name is given (120). */
    Account byTgt(JsonObject body, String name) throws Fail {
        Account a = valid(tgts, need(body, "tgt"), 120).account;
        if (name != null && !name.equals(a.account)) {
            throw new Fail(120);
        }
        return a;
    }

    Account bySt(JsonObject body) throws Fail {
        return valid(sts, need(body, "st"), 540).account;
    }

    /** The provider's user that the body's access token was issued to (230). */
    Third third(JsonObject body) throws Fail {
        Third t = tokens.get(need(body, "accessToken"));
        if (t == null) {
            throw new Fail(230);
        }
        return t;
    }

    /** Sends a new code to name by SMS (a phone number) or mail; what names an activation. */
    void send(String name, String what) {
        Message m = new Message();
        m.code = String.format("%06d", random.nextInt(1000000));
        m.sent = now();
        m.text = "Account: your verification code" + (what == null ? "" : " for " + what) + " is " + m.code + ".";
        if (what != null && name.contains("@")) {
            m.text += " Or open https://uss.example/account/activate?account=" + encode(name) + "&code=" + m.code;
        }
        inbox.put(name, m);
    }

    Message message(String name) {
        synchronized (this) {
            return inbox.get(name);
        }
    }

    /** Checks code against the one last sent to name (140), using it up when consume. */
    void redeem(String name, String code, boolean consume) throws Fail {
        Message m = inbox.get(name);
        if (m == null || !m.code.equals(code) || now() > m.sent + CODE_TTL * 1000) {
            throw new Fail(140);
        }
        if (consume) {
            inbox.remove(name);
        }
    }

    /** Checks the answer to the captcha shown under key, which is then used up (140). */
    void solve(String key, String answer) throws Fail {
        String text = captchas.remove(key);
        if (text == null || !text.equals(answer)) {
            throw new Fail(140);
        }
    }

    /** A small PNG of text (digits), each drawn at a random height over scattered dots. */
    byte[] picture(String text) {
        int scale = 4;
        BufferedImage image = new BufferedImage(text.length() * 4 * scale + 8, 5 * scale + 12, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, random.nextInt(12) == 0 ? 0x8899aa : 0xf4f4f4);
            }
        }
        for (int i = 0; i < text.length(); i++) {
            int glyph = GLYPHS[text.charAt(i) - '0'];
            int left = 4 + i * 4 * scale;
            int top = 2 + random.nextInt(9);
            for (int bit = 0; bit < 15; bit++) {
                if ((glyph >> (14 - bit) & 1) != 0) {
                    for (int dx = 0; dx < scale; dx++) {
                        for (int dy = 0; dy < scale; dy++) {
                            image.setRGB(left + bit % 3 * scale + dx, top + bit / 3 * scale + dy, 0x203040);
                        }
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
