package standin.aws;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.ContextHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import standin.Https;

import static standin.Https.obj;
import static standin.Https.str;

/**
 * Stands in for the AWS services behind the app's push path (the AWS Mobile SDK's AWSMobileClient
 * and Pinpoint, as com.lenovo.linkapp.utils.AWSUtils uses them) in the region of
 * res/raw/awsconfiguration.json, us-east-1. In memory, starting empty.
 * <ul>
 * <li>Cognito identity, https://cognito-identity.us-east-1.amazonaws.com/ (JSON 1.1, the operation
 * in X-Amz-Target): GetId gives a new unauthenticated identity in the identity pool named;
 * GetCredentialsForIdentity gives that identity temporary credentials (an hour), or
 * ResourceNotFoundException for an identity it never gave.</li>
 * <li>Pinpoint, https://pinpoint.us-east-1.amazonaws.com/v1/apps/&lt;app&gt;/ (REST JSON, signed
 * with such credentials: an unknown or expired key, or another session token, is refused 403):
 * PUT endpoints/&lt;id&gt; (UpdateEndpoint) sets the members it is given on that endpoint (Address, the
 * push token; User.UserId; OptOut, "ALL" or "NONE"; ...), creating it. (The app records no
 * events, so the SDK uploads none: PutEvents is not served.)</li>
 * </ul>
 * Every change of an endpoint's address, user or opt-out is also told in {@link #changes}.
 */
public class AwsServer extends AbstractHandler {
    static final String REGION = "us-east-1";
    static final String[] HOSTS = {"cognito-identity." + REGION + ".amazonaws.com", "pinpoint." + REGION + ".amazonaws.com"};
    static final long CREDENTIALS_TTL = 3600;   // seconds
    static final Pattern ENDPOINT = Pattern.compile("/v1/apps/([^/]+)/endpoints/([^/]+)");
    static final Pattern KEY = Pattern.compile("Credential=([^/]+)/");

    /** A refused request: its HTTP status, the error's type and message. */
    static final class Fail extends Exception {
        final int status;
        final String type;

        Fail(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    /** Temporary credentials given to an identity. */
    static final class Credentials {
        String identity, secret, token;
        long expires;   // seconds
    }

    /** Each line an endpoint's address, user or opt-out as it changed ("endpoint &lt;id&gt;: ..."), in order. */
    public final List<String> changes = new CopyOnWriteArrayList<String>();
    final Map<String, String> identities = new HashMap<String, String>();   // identity id -> pool id
    final Map<String, Credentials> keys = new HashMap<String, Credentials>();   // access key id -> credentials
    final Map<String, JsonObject> endpoints = new LinkedHashMap<String, JsonObject>();   // app/endpoint id -> endpoint
    final SecureRandom random = new SecureRandom();
    private ContextHandler context;

    /** Starts an empty stand-in on its host names. */
    public static AwsServer launch() throws Exception {
        AwsServer server = new AwsServer();
        server.context = Https.serve(server, HOSTS);
        return server;
    }

    public void shutdown() throws Exception {
        Https.unserve(context);
    }

    /** A copy of the endpoint (of any app) whose address is the push token address, or null. */
    public synchronized JsonObject endpoint(String address) {
        for (JsonObject e : endpoints.values()) {
            if (address.equals(str(e, "Address"))) {
                return e.deepCopy();
            }
        }
        return null;
    }

    @Override
    public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        base.setHandled(true);
        JsonElement body = Https.parse(Https.read(request.getInputStream()));
        JsonObject reply;
        int status = 200;
        try {
            if (body == null || !body.isJsonObject()) {
                throw new Fail(400, "SerializationException", "the body is no JSON object");
            }
            synchronized (this) {
                if (request.getServerName().startsWith("cognito-identity.")) {
                    reply = identity(request.getHeader("X-Amz-Target"), body.getAsJsonObject());
                } else {
                    signedBy(request);
                    Matcher endpoint = ENDPOINT.matcher(target);
                    if (!"PUT".equals(request.getMethod()) || !endpoint.matches()) {
                        throw new Fail(404, "NotFoundException", "no such resource: " + request.getMethod() + " " + target);
                    }
                    update(endpoint.group(1), endpoint.group(2), body.getAsJsonObject());
                    reply = obj("Message", "Accepted", "RequestID", UUID.randomUUID().toString());
                    status = 202;
                }
            }
        } catch (Fail f) {
            status = f.status;
            reply = obj("__type", f.type, "message", f.getMessage());
            response.setHeader("x-amzn-ErrorType", f.type);
        }
        response.setStatus(status);
        response.setContentType(request.getServerName().startsWith("cognito-identity.") ? "application/x-amz-json-1.1" : "application/json");
        response.getOutputStream().write(Https.text(reply).getBytes(StandardCharsets.UTF_8));
    }

    // ---- Cognito identity ----

    JsonObject identity(String operation, JsonObject body) throws Fail {
        if ("AWSCognitoIdentityService.GetId".equals(operation)) {
            String pool = str(body, "IdentityPoolId");
            if (pool == null || !pool.matches(REGION + ":[0-9a-f-]{36}")) {
                throw new Fail(400, "ResourceNotFoundException", "IdentityPool '" + pool + "' not found.");
            }
            String id = REGION + ":" + UUID.randomUUID();
            identities.put(id, pool);
            return obj("IdentityId", id);
        }
        if ("AWSCognitoIdentityService.GetCredentialsForIdentity".equals(operation)) {
            String id = str(body, "IdentityId");
            if (!identities.containsKey(id)) {
                throw new Fail(400, "ResourceNotFoundException", "Identity '" + id + "' not found.");
            }
            Credentials c = new Credentials();
            c.identity = id;
            c.secret = randomText(30);
            c.token = randomText(120);
            c.expires = System.currentTimeMillis() / 1000 + CREDENTIALS_TTL;
            String key = String.format("ASIA%016X", random.nextLong());
            keys.put(key, c);
            return obj("IdentityId", id, "Credentials", obj("AccessKeyId", key, "SecretKey", c.secret,
                    "SessionToken", c.token, "Expiration", c.expires));
        }
        throw new Fail(400, "UnknownOperationException", "unknown operation " + operation);
    }

    // ---- Pinpoint ----

    /** Checks that the request is signed with credentials given here, with their session token, not expired. */
    void signedBy(HttpServletRequest request) throws Fail {
        Matcher key = KEY.matcher(String.valueOf(request.getHeader("Authorization")));
        Credentials c = key.find() ? keys.get(key.group(1)) : null;
        if (c == null || !c.token.equals(request.getHeader("X-Amz-Security-Token"))) {
            throw new Fail(403, "UnrecognizedClientException", "The security token included in the request is invalid.");
        }
        if (c.expires < System.currentTimeMillis() / 1000) {
            throw new Fail(403, "ExpiredTokenException", "The security token included in the request is expired");
        }
    }

    /** Sets the given members on the app's endpoint id (creating it); tells a change of address, user or opt-out. */
    void update(String app, String id, JsonObject members) {
        JsonObject e = endpoints.get(app + "/" + id);
        if (e == null) {
            e = obj("ApplicationId", app, "Id", id);
            endpoints.put(app + "/" + id, e);
        }
        String before = summary(e);
        for (Map.Entry<String, JsonElement> m : members.entrySet()) {
            e.add(m.getKey(), m.getValue().deepCopy());
        }
        if (!summary(e).equals(before)) {
            changes.add("endpoint " + id + ": " + summary(e));
        }
    }

    static String summary(JsonObject e) {
        return "address " + str(e, "Address") + ", user " + str(e.getAsJsonObject("User"), "UserId")
                + ", opt-out " + str(e, "OptOut");
    }

    String randomText(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getEncoder().encodeToString(b);
    }
}
