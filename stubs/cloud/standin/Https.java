package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import org.eclipse.jetty.server.DetectorConnectionFactory;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.util.ssl.SslContextFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the network between the app and its servers: port 443 of this machine, where the
 * hosts file (stubs/hosts) sends every server name. One TLS listener on 127.0.0.1:443 hands each
 * request to the stand-in that serves its host name (or, without one, at this machine's address, to a
 * device's embedded server, with its TLS). The certificate (stubs/standins.p12, made by
 * stubs/tls/make-keys.sh) names all those hosts and is signed by the CA that the app's
 * keystore.bks trusts. Also the JSON and HTTPS-client helpers the stand-ins share.
 */
public final class Https {
    public static final String KEYSTORE = "stubs/standins.p12";
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Server server;
    private static ContextHandlerCollection contexts;

    private Https() {
    }

    /** Serves handler for the given host names on port 443, starting the listener if needed. */
    public static synchronized ContextHandler serve(Handler handler, String... hosts) throws Exception {
        if (server == null) {
            SslContextFactory.Server tls = standinsTls();
            HttpConfiguration http = new HttpConfiguration();
            http.addCustomizer(new SecureRequestCustomizer(false));
            server = new Server();
            // a device reached at its LAN address (its ClientHello names no server) has its own
            // embedded server's TLS, deviceTls()
            SslConnectionFactory byAddress = new SslConnectionFactory(deviceTls(), "http/1.1") {
                @Override
                public Detection detect(ByteBuffer hello) {
                    Detection tls = super.detect(hello);
                    Boolean named = tls == Detection.RECOGNIZED ? namesServer(hello) : Boolean.FALSE;
                    return tls != Detection.RECOGNIZED ? tls : named == null ? Detection.NEED_MORE_BYTES
                            : named ? Detection.NOT_RECOGNIZED : Detection.RECOGNIZED;
                }
            };
            ServerConnector connector = new ServerConnector(server, new DetectorConnectionFactory(byAddress,
                    new SslConnectionFactory(tls, "http/1.1")), new HttpConnectionFactory(http));
            connector.setHost("127.0.0.1");
            connector.setPort(443);
            server.addConnector(connector);
            contexts = new ContextHandlerCollection();
            server.setHandler(contexts);
            server.start();
        }
        ContextHandler context = new ContextHandler("/");
        context.setVirtualHosts(hosts);
        context.setHandler(handler);
        contexts.addHandler(context);
        context.start();
        return context;
    }

    /** Stops serving context; the listener closes with the last one. */
    public static synchronized void unserve(ContextHandler context) throws Exception {
        if (contexts == null) {
            return;
        }
        context.stop();
        contexts.removeHandler(context);
        if (contexts.getHandlers() == null || contexts.getHandlers().length == 0) {
            server.stop();
            server = null;
            contexts = null;
        }
    }

    /** A device's embedded HTTPS server's TLS: 1.2 only, RSA key exchange. */
    public static SslContextFactory.Server deviceTls() {
        SslContextFactory.Server tls = standinsTls();
        tls.setIncludeProtocols("TLSv1.2");
        tls.setExcludeCipherSuites();
        tls.setIncludeCipherSuites("TLS_RSA_WITH_AES_128_GCM_SHA256", "TLS_RSA_WITH_AES_128_CBC_SHA");
        return tls;
    }

    /** TLS with the stand-ins' certificate (stubs/standins.p12). */
    private static SslContextFactory.Server standinsTls() {
        SslContextFactory.Server tls = new SslContextFactory.Server();
        tls.setKeyStorePath(keystore().getPath());
        tls.setKeyStorePassword(new String(PASSWORD));
        tls.setKeyStoreType("PKCS12");
        return tls;
    }

    /** Whether the TLS ClientHello at b's position has a server_name extension; null while it is not all there. */
    static Boolean namesServer(ByteBuffer b) {
        int at = b.position();
        if (b.remaining() < 5 || b.remaining() < 5 + (b.getShort(at + 3) & 0xffff)) {
            return null;
        }
        int end = at + 5 + (b.getShort(at + 3) & 0xffff);
        // record and handshake headers, version, random; then session id, cipher suites, compression
        int p = at + 9 + 2 + 32;
        p += 1 + (b.get(p) & 0xff);
        p += 2 + (b.getShort(p) & 0xffff);
        p += 1 + (b.get(p) & 0xff);
        for (p += 2; p + 4 <= end; p += 4 + (b.getShort(p + 2) & 0xffff)) {
            if (b.getShort(p) == 0) {
                return true;
            }
        }
        return false;
    }

    static File keystore() {
        File file = new File(KEYSTORE);
        return file.exists() ? file : new File(System.getProperty("basedir", "."), KEYSTORE);
    }

    // ---- JSON ----

    /** An object of the given name/value pairs, in that order (values: JsonElement, String, Number, Boolean). */
    public static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            put(o, (String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    public static void put(JsonObject o, String name, Object value) {
        o.add(name, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
    }

    public static String text(JsonElement e) {
        return GSON.toJson(e);
    }

    /** Strict parse: what a client sends must be valid JSON. Null for text that isn't. */
    public static JsonElement parse(String text) {
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            JsonElement e = GSON.getAdapter(JsonElement.class).read(reader);
            return reader.peek() == JsonToken.END_DOCUMENT ? e : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A member as a string, or null when absent or JSON null. */
    public static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : text(e);
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- client, for one stand-in asking another ----

    /** POSTs body to url, trusting the stand-ins' CA; returns the reply's JSON (null if none). */
    public static JsonObject post(String url, JsonObject body) throws Exception {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.setSSLSocketFactory(clientTls().getSocketFactory());
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        OutputStream out = conn.getOutputStream();
        out.write(text(body).getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream();
        JsonElement reply = in == null ? null : parse(read(in));
        return reply != null && reply.isJsonObject() ? reply.getAsJsonObject() : null;
    }

    /**
     * Makes the JVM's default HTTPS trust the stand-ins' CA, as a phone whose system trust store
     * holds it (code that opens plain HttpsURLConnections, like the account SDK, then reaches them),
     * and so do the default trust managers (TrustManagerFactory.init with no key store).
     */
    public static synchronized void trustStandIns() {
        try {
            SSLContext tls = clientTls();
            SSLContext.setDefault(tls);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            File store = File.createTempFile("standins-ca", ".p12");
            store.deleteOnExit();
            try (OutputStream out = new java.io.FileOutputStream(store)) {
                caStore().store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A key store holding the stand-ins' CA alone, as a trusted certificate. */
    private static KeyStore caStore() throws Exception {
        KeyStore own = KeyStore.getInstance("PKCS12");
        InputStream in = new java.io.FileInputStream(keystore());
        own.load(in, PASSWORD);
        in.close();
        Certificate[] chain = own.getCertificateChain("server");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("ca", chain[chain.length - 1]);
        return trust;
    }

    private static SSLContext clientTls() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        tmf.init(caStore());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        return tls;
    }
}
