/*
 * Drives device and hub setup through Commander and the network-config SDK under Robolectric. It
 * runs against an account server, a cloud server and a HubServer, with PhoneWifi joined to the
 * home network. Most tests log in and load gadgets, then start soft-AP provisioning, smart config,
 * a UPnP search or a direct connection to the hub. The provisioning listener appends each
 * callback's name to events, so a test can assert the exact order of the steps. waitFor advances
 * the main looper in step with real time so that the SDK's timeouts can fire. startPhoneAndServers
 * clears two static SDK singletons before Commander is set up.
 */
package com.alratec.communication.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alratec.communication.commproxy.OctopusNetInProxy;
import com.alratec.communication.utils.SSLUtils;
import com.alratec.communication.utils.SecurityTool;
import com.alratec.communication.utils.SharedPreferencesUtil;
import com.alratec.networkconfig.sdk.AutoLinkDevice;
import com.alratec.networkconfig.sdk.AutoLinkFinishCallback;
import com.alratec.networkconfig.sdk.SmartConfig;
import com.alratec.networkconfig.sdk.UpnpFindUtil;
import com.alratec.networkconfig.sdk.WifiScanner;
import com.lenovo.plugin.smarthome.aidl.AutoFindDeviceListener;
import com.lenovo.plugin.smarthome.aidl.AutoFindDeviceParam;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.HubFindResult;
import com.lenovo.plugin.smarthome.aidl.HubInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import standin.account.AccountServer;
import standin.cloud.CloudServer;
import standin.hub.HubServer;
import standin.phone.PhoneSystem;
import standin.phone.PhoneWifi;

/**
 * Adding a device and the hub on the LAN, through Commander as the app calls it, against the
 * stand-ins: the cloud (cloud/home.json), the sign-in server, and a new Wi-Fi hub (stubs/hub/hub.json)
 * beside the home router, with the phone on the home Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class CommanderHubTest {
    /**
     * HOME is the network name and HOME_PASSWORD its password; the tests expect the hub to join
     * HOME only when it is given this password.
     */
    private static final String HOME = "Home", HOME_PASSWORD = "home-pass-1";
    private AccountServer accounts;
    private CloudServer cloud;
    private HubServer hub;
    private PhoneSystem phone;
    private Application app;
    /**
     * The list is copy-on-write, so the test thread can iterate it while the SDK's callbacks
     * append to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    /**
     * onCreateGadgetSuccess sets this field and the test thread polls it, so it is volatile.
     */
    private volatile GadgetInfo created;
    /**
     * Holds the time the main looper was last advanced to, and waitFor moves it forward by the
     * real time that has passed since then.
     */
    private long clock = System.currentTimeMillis();

    @Before
    public void startPhoneAndServers() throws Exception {
        accounts = AccountServer.launch();
        cloud = CloudServer.launch(new File("src/test/resources/cloud/home.json"));
        app = RuntimeEnvironment.getApplication();
        phone = new PhoneSystem(app);
        // the app's process starts anew: no SDK singleton from an earlier test
        ReflectionHelpers.setStaticField(OctopusNetInProxy.class, "mInstance", null);
        ReflectionHelpers.setStaticField(WifiScanner.class, "mInstance", null);
        SharedPreferencesUtil.putStringNoEncryption(app, "security_key", "Tk4r7Qm2Xw9pLc3v");
        Commander.initServices(app, "api", true);
        Commander.setApplicationLanguage("en");
        Commander.setApplicationVersion("1.0");
        Commander.setGadgetTypePath(app.getFilesDir() + "/gadget_types");
        SecurityTool.setContext(app);
        phone.run();
    }

    @After
    public void stopAll() throws Exception {
        // Provisioning is stopped before logout, so a test that failed partway does not leave it
        // running into appExit.
        Commander.stopAutoFindDevice(app);
        Commander.logout();
        Commander.appExit(app);
        phone.shutdown();
        // The hub is launched by each test rather than in setup, so it is null if a test failed
        // before launching it.
        if (hub != null) {
            hub.shutdown();
        }
        cloud.shutdown();
        accounts.shutdown();
    }

    @Test
    public void softApProvisioningGivesTheHubTheHomeWifiBindsItAndItsGadgetAppears() throws Exception {
        newHubBesideTheHomeWifi();
        // The 0 only means the search was accepted; its steps report through listener() into
        // events.
        assertEquals(0, Commander.startAutoFindDeviceBySoftAp(app, wizard(HOME_PASSWORD, 0), listener()));
        // The failure message is events.toString(), which shows how far provisioning got. The 60
        // seconds cover the switch to the hotspot, the soft-AP exchange, binding and gadget
        // creation.
        assertTrue(events.toString(), waitFor(() -> created != null, 60000));
        // Matching the whole list proves that no error or timeout callback fired along the way.
        assertEquals(Arrays.asList("wifiConnectSuccess", "softApSuccess", "bindSuccess", "createGadgetSuccess"), events);
        assertEquals("plug-7", created.getId());
        // The hub has joined the home network, and the phone is back on it after visiting the
        // hotspot.
        assertEquals(HOME, hub.joined());
        assertEquals(HOME, PhoneWifi.current());
        // The created gadget has also been put into DataPool.
        assertNotNull(DataPool.gadgetInfoById("plug-7"));
    }

    @Test
    public void wrongWifiPasswordIsRefusedByTheHub() throws Exception {
        newHubBesideTheHomeWifi();
        // The 8000 ms soft-AP timeout limits how long the SDK waits for the hub once the wrong
        // password has been sent.
        assertEquals(0, Commander.startAutoFindDeviceBySoftAp(app, wizard("not-the-password", 8000), listener()));
        assertTrue(events.toString(), waitFor(() -> events.contains("softApTimeout"), 20000));
        // The phone did reach the device hotspot, but neither binding nor gadget creation
        // followed.
        assertEquals(Arrays.asList("wifiConnectSuccess", "softApTimeout"), events);
        assertNull(hub.joined());
        // After the timeout the phone rejoins the home network, which may take several polls.
        assertTrue(waitFor(() -> HOME.equals(PhoneWifi.current()), 10000));
    }

    @Test
    public void noDeviceHotspotIsFoundBeforeTheTimeout() throws Exception {
        // The hub is launched with true, as in the tests that reach it on the LAN, and the soft-AP
        // search below ends in wifiConnectTimeout.
        hub = HubServer.launch(new File("stubs/hub/hub.json"), true);
        PhoneWifi.join(HOME);
        assertEquals(0, login("ann@example.com"));
        // Unlike wizard(), this sets a 5000 ms Wi-Fi connect timeout, so the search for a hotspot
        // starting with the given prefix gives up after 5 seconds.
        assertEquals(0, Commander.startAutoFindDeviceBySoftAp(app, new AutoFindDeviceParam.Builder().doorName(HOME)
                .openDoorString(HOME_PASSWORD).hotPointPre("Lnv").wifiConnectTimeOutMillion(5000).build(), listener()));
        assertTrue(waitFor(() -> !events.isEmpty(), 15000));
        // Only the connect timeout fired; no later step started.
        assertEquals(Arrays.asList("wifiConnectTimeout"), events);
        // The phone never left the home network.
        assertEquals(HOME, PhoneWifi.current());
    }

    @Test
    public void hubOnTheLanIsConnectedDirectlyTakesTheCommandAndItsPushUpdatesTheData() throws Exception {
        hub = HubServer.launch(new File("stubs/hub/hub.json"), true);
        PhoneWifi.join(HOME);
        // The DIRECT_CONN listener is added before login so that a report made right after sign-in
        // is caught.
        CommanderCloudTest.Available direct = new CommanderCloudTest.Available(ConstantDef.NETWORK_TYPE.DIRECT_CONN);
        Commander.addListener(direct);
        assertEquals(0, login("ann@example.com"));
        loadGadgets();
        // the SDK looks for its hubs on the LAN once signed in, and connects to the one that answers
        assertTrue(waitFor(() -> direct.seen, 30000));
        // gadgetControl returns 0 for an accepted command, and the hub's received list shows where
        // the command went.
        assertEquals(0, Commander.gadgetControl("plug-7", "0x00030000", new String[]{"1"}));
        assertTrue(waitFor(() -> !hub.received.isEmpty(), 10000));
        // The first message the hub received names plug-7, which shows the command travelled over
        // the direct connection.
        assertTrue(hub.received.get(0).contains("\"gadget_id\":\"plug-7\""));
        // the hub records a message as it arrives, before it carries it out
        assertTrue(waitFor(() -> "[\"1\"]".equals(hub.value("plug-7", "0x00030000")), 10000));
        // The hub's push of the new value updates DataPool, which is read back as a string array.
        assertTrue(waitFor(() -> Arrays.equals(new String[]{"1"},
                DataPool.gadgetAttrValueBy2Id("plug-7", "0x00030000")), 10000));
    }

    @Test
    public void smartConfigGivesTheNewHubTheHomeWifiItAnswersAndIsBound() throws Exception {
        newHubBesideTheHomeWifi();
        // Copy-on-write, because onAutoLinkFind adds to it while the test thread polls it.
        final List<AutoLinkDevice> found = new CopyOnWriteArrayList<AutoLinkDevice>();
        SmartConfig config = SmartConfig.getInstance(app, HOME, HOME_PASSWORD, new AutoLinkFinishCallback() {
            @Override
            public void onAutoLinkFinished(List<AutoLinkDevice> devices) {
            }

            @Override
            public void onAutoLinkFind(AutoLinkDevice device) {
                found.add(device);
            }

            @Override
            public void onAutoLinkStatusUpdate(int rounds, List<AutoLinkDevice> devices) {
            }
        });
        config.setTimeout(20);
        config.startAutoLink();
        assertTrue(waitFor(() -> !found.isEmpty(), 20000));
        // Smart config is stopped as soon as one device has answered, before its details are
        // checked.
        config.stopAutoLink();
        // The device reports its MAC in this colon-led form, and the same string is then passed to
        // bindHubSafe.
        assertEquals(":a1:b2:c3:d4:e5:f7", found.get(0).getDeviceMac());
        assertEquals("127.0.0.1", found.get(0).getIpAddr());
        assertEquals(HOME, hub.joined());
        // the wizard then binds it (JSInterfaceNew.bindHub)
        CommanderCloudTest.Reply<HubInfo> bound = new CommanderCloudTest.Reply<HubInfo>();
        // bindHubSafe returns a non-negative status once the request is sent, and the result of
        // the bind arrives in bound.
        assertTrue(Commander.bindHubSafe(found.get(0).getDeviceMac(), "Smart Plug", "Acme", bound) >= 0);
        // Binding counts as done when the reply has arrived and the hub's gadget plug-7 is in
        // DataPool.
        assertTrue(waitFor(() -> bound.done && DataPool.gadgetInfoById("plug-7") != null, 15000));
        assertEquals(0, bound.code);
    }

    @Test
    public void upnpSearchFindsTheHubOnTheLan() throws Exception {
        hub = HubServer.launch(new File("stubs/hub/hub.json"), true);
        PhoneWifi.join(HOME);
        final List<HubFindResult> found = new CopyOnWriteArrayList<HubFindResult>();
        // The callback keeps only results that are non-null and have status 0.
        assertEquals(0, UpnpFindUtil.getInstance().startHubFinding((result, status) -> {
            if (result != null && status == 0) {
                found.add(result);
            }
        }));
        assertTrue(waitFor(() -> !found.isEmpty(), 10000));
        // The search is stopped once one hub has been found, before its fields are checked.
        UpnpFindUtil.getInstance().findingBreak();
        // The UPnP result gives the MAC in upper case without separators, unlike the smart-config
        // MAC above.
        assertEquals("A1B2C3D4E5F7", found.get(0).getMac());
        assertEquals("200002", found.get(0).getHubTpyeForUpnp());
        assertEquals("127.0.0.1", found.get(0).getIp());
    }

    // ---- helpers ----

    /** Runs the phone until done holds or ms pass, its clock keeping up with real time (timeouts fall due). */
    private boolean waitFor(BooleanSupplier done, long ms) {
        return phone.waitFor(() -> {
            long now = System.currentTimeMillis();
            // Robolectric's main looper runs on a paused clock, so on each poll it is idled by the
            // real time elapsed since the previous poll. For example, if 250 ms have passed, the
            // looper advances 250 ms and anything posted with a delay of up to 250 ms runs.
            ShadowLooper.idleMainLooper(now - clock, TimeUnit.MILLISECONDS);
            // clock is updated after idling, so the next poll advances the looper only by the new
            // interval.
            clock = now;
            return done.getAsBoolean();
        }, ms);
    }

    private void newHubBesideTheHomeWifi() throws Exception {
        // The hub is launched with false, as for a new hub awaiting provisioning, whereas the LAN
        // tests pass true.
        hub = HubServer.launch(new File("stubs/hub/hub.json"), false);
        PhoneWifi.join(HOME);
        assertEquals(0, login("ann@example.com"));
        loadGadgets();
    }

    /** The parameters the H5 wizard passes (JSInterfaceNew.startAutoFindDeviceBySoftAp). */
    private AutoFindDeviceParam wizard(String password, long softApTimeout) {
        // The success test passes 0 as the soft-AP timeout and the wrong-password test passes
        // 8000; everything else matches what the wizard sends.
        return new AutoFindDeviceParam.Builder().doorName(HOME).openDoorString(password)
                .timeZone(TimeZone.getDefault().getID()).hotPointPre("Lnv").commonGadget(true)
                .softApTimeOutMillion(softApTimeout).build();
    }

    private AutoFindDeviceListener listener() {
        // Each callback appends one fixed name in the order the SDK calls it, and onBindError also
        // appends the error code.
        return new AutoFindDeviceListener.Stub() {
            @Override
            public void onDeviceWifiConnectSuccess() {
                events.add("wifiConnectSuccess");
            }

            @Override
            public void onDeviceWifiConnectTimeout() {
                events.add("wifiConnectTimeout");
            }

            @Override
            public void onSoftApSuccess() {
                events.add("softApSuccess");
            }

            @Override
            public void onSoftApTimeout() {
                events.add("softApTimeout");
            }

            @Override
            public void onBindSuccess() {
                events.add("bindSuccess");
            }

            @Override
            public void onBindError(int errCode) {
                events.add("bindError " + errCode);
            }

            @Override
            public void onCreateGadgetSuccess(GadgetInfo gadgetInfo) {
                events.add("createGadgetSuccess");
                // created is set after the event is added, so once the test sees created as
                // non-null, events already holds createGadgetSuccess.
                created = gadgetInfo;
            }

            @Override
            public void onCreateGadgetTimeout() {
                events.add("createGadgetTimeout");
            }
        };
    }

    /** Loads gadgets, their attributes and types, as the devices tab does. */
    private void loadGadgets() {
        CommanderCloudTest.Reply<GadgetInfo[]> gadgets = new CommanderCloudTest.Reply<GadgetInfo[]>();
        // The return value is not checked here, and success only shows through gadgets.done.
        Commander.gadgetListAll(gadgets, true);
        CommanderCloudTest.Reply<Integer> attrs = new CommanderCloudTest.Reply<Integer>();
        // The && keeps gadgetListAttributes from being called until the gadget list is done, and
        // the call is retried on each poll until it returns a non-negative status.
        assertTrue(waitFor(() -> gadgets.done && Commander.gadgetListAttributes(attrs) >= 0, 15000));
        // Waits for the attribute reply and for gadget type 200002 to appear in DataPool.
        assertTrue(waitFor(() -> attrs.done && DataPool.gadgetTypeById("200002") != null, 15000));
    }

    /** Signs in to the account server as the account SDK does, then logs in to the cloud with the ST. */
    private int login(String account) {
        uss("code/send", new String[]{"account", account, "type", "1"});
        uss("register", new String[]{"account", account, "password", "secret1", "country", "GB",
                "captchaKey", "", "code", AccountServer.lastCode(account)});
        JSONObject signedIn = uss("login", new String[]{"account", account, "password", "secret1", "type", "1"});
        JSONObject st = uss("st", new String[]{"tgt", signedIn.optString("tgt"), "rid", "YOUR_LENOVOID_REALM",
                "packageName", app.getPackageName()});
        CommanderCloudTest.Reply<Object> reply = new CommanderCloudTest.Reply<Object>();
        // Commander.login returns 1 when the request has been sent.
        assertEquals(1, Commander.login(app, account, st.optString("userId"), st.optString("st"), "en", reply));
        assertTrue(waitFor(() -> reply.done, 10000));
        // This polls networkStateGet instead of using a listener, and only a successful login
        // waits for the cloud to become available.
        assertTrue(reply.code != 0 || waitFor(() -> Commander.networkStateGet(ConstantDef.NETWORK_TYPE.CLOUD)
                == ConstantDef.NETWORK_STATE.AVAILABLE, 10000));
        return reply.code;
    }

    private JSONObject uss(String path, String[] fields) {
        try {
            JSONObject body = new JSONObject();
            for (int i = 0; i < fields.length; i += 2) {
                body.put(fields[i], fields[i + 1]);
            }
            HttpsURLConnection conn = (HttpsURLConnection) new URL("https://uss.example/" + path).openConnection();
            conn.setSSLSocketFactory(SSLUtils.getSSLSocketFactory());
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // The reply's code is not checked here, so each caller receives whatever the server
            // answered.
            return new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }
}
