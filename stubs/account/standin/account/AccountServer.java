package standin.account;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.ContextHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import standin.Https;

/**
 * Stands in for the sign-in server that the account SDK talks to (https://uss.example/&lt;path&gt;):
 * its core, in memory and starting empty. Every call is a POST with a JSON body; every reply has
 * "code" 0, or an error number with "error":"USS-0NNN". One handler a path (PATHS); further
 * endpoints are added the same way.
 * <p>
 * Error numbers: 100 no such account, 101 wrong password, 111 account already registered,
 * 120 unknown or expired ticket (TGT or ST), 140 wrong or missing verification code,
 * 999 request without the fields the path needs.
 * <p>
 * Verification codes sent by code/send wait in an inbox: {@link #lastCode(String)} reads the last
 * one sent to an account (as the user reads their SMS or mail).
 */
public class AccountServer extends AbstractHandler {
    static final long TGT_TTL = 30L * 24 * 3600;   // seconds
    static final long ST_TTL = 24L * 3600;

    /** One endpoint: the reply to a request body, or a Fail. */
    interface Call {
        JsonObject answer(AccountServer server, JsonObject body) throws Fail;
    }

    static final class Fail extends Exception {
        final int code;

        Fail(int code) {
            this.code = code;
        }
    }

    static final class Account {
        String userId, account, password, country;
    }

    /** A ticket (TGT or ST): whose, for which realm, until when (ms). */
    static final class Ticket {
        Account account;
        String realm;
        long expires;
    }

    static final Map<String, Call> PATHS = new LinkedHashMap<String, Call>();

    static {
        PATHS.put("code/send", (s, b) -> {
            String code = String.format("%06d", s.random.nextInt(1000000));
            s.inbox.put(need(b, "account"), code);
            return Https.obj("code", 0);
        });
        PATHS.put("register", (s, b) -> {
            String name = need(b, "account");
            if (!need(b, "code").equals(s.inbox.get(name))) {
                throw new Fail(140);
            }
            if (s.accounts.containsKey(name)) {
                throw new Fail(111);
            }
            Account a = new Account();
            a.account = name;
            a.password = need(b, "password");
            a.country = Https.str(b, "country");
            a.userId = String.valueOf(10000001 + s.accounts.size());
            s.accounts.put(name, a);
            s.inbox.remove(name);
            return Https.obj("code", 0, "userId", a.userId, "account", name);
        });
        PATHS.put("login", (s, b) -> {
            Account a = s.accounts.get(need(b, "account"));
            if (a == null) {
                throw new Fail(100);
            }
            if (!a.password.equals(need(b, "password"))) {
                throw new Fail(101);
            }
            String tgt = s.issue(s.tgts, a, null, TGT_TTL);
            return Https.obj("code", 0, "tgt", tgt, "ttl", TGT_TTL, "userId", a.userId, "account", a.account);
        });
        PATHS.put("st", (s, b) -> {
            Ticket tgt = s.valid(s.tgts, need(b, "tgt"));
            String st = s.issue(s.sts, tgt.account, need(b, "rid"), ST_TTL);
            return Https.obj("code", 0, "st", st, "ttl", ST_TTL, "userId", tgt.account.userId);
        });
        PATHS.put("userinfo/st", (s, b) -> {
            Ticket st = s.valid(s.sts, need(b, "st"));
            return Https.obj("code", 0, "account", st.account.account, "userId", st.account.userId);
        });
    }

    private static AccountServer current;

    final Map<String, Account> accounts = new HashMap<String, Account>();
    final Map<String, String> inbox = new HashMap<String, String>();
    final Map<String, Ticket> tgts = new HashMap<String, Ticket>();
    final Map<String, Ticket> sts = new HashMap<String, Ticket>();
    final SecureRandom random = new SecureRandom();
    private ContextHandler context;

    /** Starts an empty account server on https://uss.example/. */
    public static synchronized AccountServer launch() throws Exception {
        AccountServer server = new AccountServer();
        server.context = Https.serve(server, "uss.example");
        current = server;
        return server;
    }

    public void shutdown() throws Exception {
        Https.unserve(context);
    }

    /** The last verification code sent to account by the running server, or null. */
    public static synchronized String lastCode(String account) {
        if (current == null) {
            return null;
        }
        synchronized (current) {
            return current.inbox.get(account);
        }
    }

    @Override
    public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        base.setHandled(true);
        Call call = PATHS.get(target.substring(1));
        JsonElement body = Https.parse(Https.read(request.getInputStream()));
        JsonObject reply;
        if (call == null || !"POST".equals(request.getMethod())) {
            response.setStatus(404);
            return;
        }
        try {
            if (body == null || !body.isJsonObject()) {
                throw new Fail(999);
            }
            synchronized (this) {
                reply = call.answer(this, body.getAsJsonObject());
            }
        } catch (Fail f) {
            reply = Https.obj("code", f.code, "error", String.format("USS-%04d", f.code));
        }
        response.setContentType("application/json");
        response.getOutputStream().write(Https.text(reply).getBytes(StandardCharsets.UTF_8));
    }

    static String need(JsonObject body, String name) throws Fail {
        String value = Https.str(body, name);
        if (value == null || value.isEmpty()) {
            throw new Fail(999);
        }
        return value;
    }

    String issue(Map<String, Ticket> tickets, Account a, String realm, long ttl) {
        Ticket t = new Ticket();
        t.account = a;
        t.realm = realm;
        t.expires = System.currentTimeMillis() + ttl * 1000;
        String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tickets.put(id, t);
        return id;
    }

    Ticket valid(Map<String, Ticket> tickets, String id) throws Fail {
        Ticket t = tickets.get(id);
        if (t == null || t.expires < System.currentTimeMillis()) {
            throw new Fail(120);
        }
        return t;
    }
}
