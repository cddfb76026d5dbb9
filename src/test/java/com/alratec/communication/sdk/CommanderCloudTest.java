/*
 * Exercises the SDK's cloud operations end to end under Robolectric. Before each test, an account
 * server and a cloud server loaded from cloud/home.json are launched, a PhoneSystem is set up on
 * the application and Commander is configured. After each test, logout, appExit and the server
 * shutdowns undo that setup. Each test first calls login: signIn registers and signs in over HTTPS
 * through uss, and the resulting user id and ST go to Commander.login. Asynchronous commands then
 * go through await, which passes a Reply to the call, asserts the call was accepted, and runs the
 * phone until the reply arrives.
 */
package com.alratec.communication.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alratec.communication.sdk.message.GroupInfo;
import com.alratec.communication.sdk.message.LinkageAction;
import com.alratec.communication.sdk.message.LinkageCondition;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.sdk.message.MultiGadgetControlRequest;
import com.alratec.communication.utils.SSLUtils;
import com.alratec.communication.utils.SecurityTool;
import com.alratec.communication.utils.SharedPreferencesUtil;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import standin.account.AccountServer;
import standin.cloud.CloudServer;
import standin.phone.PhoneSystem;

/**
 * The cloud jobs through Commander as the app calls it, against the stand-in servers (the cloud
 * with the hardware of cloud/home.json, and the sign-in server that vouches for a login).
 */
@RunWith(RobolectricTestRunner.class)
public class CommanderCloudTest {
    /**
     * These fields are recreated for every test in startPhoneAndServers and shut down in stopAll.
     */
    private AccountServer accounts;
    private CloudServer cloud;
    private PhoneSystem phone;
    private Application app;

    /** Notes when the SDK reports its connection of one type available. */
    public static final class Available implements BroadcastListener {
        private final ConstantDef.NETWORK_TYPE type;
        /**
         * The SDK's callback writes this field and the test's waiting loop reads it, so it is
         * volatile.
         */
        public volatile boolean seen;

        public Available(ConstantDef.NETWORK_TYPE type) {
            this.type = type;
        }

        @Override
        public void onDataComing(short module, ConstantDef.DATA_METHOD method, String id, Object data) {
        }

        @Override
        public void onNetworkChanged(ConstantDef.NETWORK_STATE state, ConstantDef.NETWORK_TYPE type) {
            // Because of the |=, seen latches: once an AVAILABLE report of the watched type has
            // arrived, a later state change such as a disconnect cannot clear it.
            seen |= type == this.type && state == ConstantDef.NETWORK_STATE.AVAILABLE;
        }

        @Override
        public void onHubFound(String hubId, int state) {
        }
    }

    /** A reply through either callback kind. */
    static final class Reply<T> implements HttpsCmdCallback<T>, WebSocketCmdCallBack<T> {
        volatile boolean done;
        volatile T result;
        volatile int code;

        @Override
        public void onResponse(T result, int code) {
            // result and code are written before the volatile done, so a reader that sees done as
            // true also sees both of them.
            this.result = result;
            this.code = code;
            done = true;
        }

        @Override
        public void onResponse(int code, T data) {
            // The socket callback takes its arguments in the opposite order, and swapping them
            // here lets one Reply serve both kinds of command.
            onResponse(data, code);
        }
    }

    @Before
    public void startPhoneAndServers() throws Exception {
        accounts = AccountServer.launch();
        cloud = CloudServer.launch(new File("src/test/resources/cloud/home.json"));
        app = RuntimeEnvironment.getApplication();
        phone = new PhoneSystem(app);
        // what the app's BaseApplication.onCreate does for the SDK on its first start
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
        // The SDK is logged out and shut down while the servers are still running, so any request
        // made during logout still has a server to reach; the servers stop last.
        Commander.logout();
        Commander.appExit(app);
        phone.shutdown();
        cloud.shutdown();
        accounts.shutdown();
    }

    @Test
    public void loginOpensTheCloudSocket() {
        // login returns the cloud's reply code, which is 0 for an accepted login.
        assertEquals(0, login("ann@example.com"));
        assertEquals(0, Commander.checkLoginState());
        // a command over the socket is answered once check_sid has passed
        Reply<List<GroupInfo>> groups = await((Reply<List<GroupInfo>> reply) -> Commander.getGroups(reply));
        assertEquals(0, groups.code);
        // The new account has no groups, so the result is an empty list rather than null.
        assertEquals(Collections.emptyList(), groups.result);
        // login returned only after AVAILABLE was reported for CLOUD, so the state query agrees
        // with it.
        assertEquals(ConstantDef.NETWORK_STATE.AVAILABLE, Commander.networkStateGet(ConstantDef.NETWORK_TYPE.CLOUD));
    }

    @Test
    public void loadsHomesRoomsAndGadgets() {
        assertEquals(0, login("ann@example.com"));
        // homeRoomListAll fills DataPool, and the next assertion reads its first home, which
        // carries the account name.
        assertEquals(0, await((Reply<Integer> reply) -> Commander.homeRoomListAll(reply, true)).code);
        assertEquals("ann@example.com", DataPool.homeGetAll()[0].getName());
        Reply<RoomInfo[]> rooms = await((Reply<RoomInfo[]> reply) -> Commander.roomList(reply, true));
        assertEquals(0, rooms.code);
        // With no rooms yet, roomList reports success with a null array rather than an empty one.
        assertNull(rooms.result);
        Reply<GadgetInfo[]> gadgets = await((Reply<GadgetInfo[]> reply) -> Commander.gadgetListAll(reply, true));
        assertEquals(0, gadgets.code);
        assertEquals("Desk lamp", gadgets.result[0].getName());
        assertEquals("Kettle plug", gadgets.result[1].getName());
        // gadgetListAttributes reports only a code, and the values land in DataPool, where they
        // are read by gadget id and attribute id as a string array.
        assertEquals(0, await((Reply<Integer> reply) -> Commander.gadgetListAttributes(reply)).code);
        assertArrayEquals(new String[]{"1"}, DataPool.gadgetAttrValueBy2Id("plug-1", "0x00030000"));
    }

    @Test
    public void roomIsAddedRenamedSortedAndDeleted() {
        assertEquals(0, login("ann@example.com"));
        await((Reply<Integer> reply) -> Commander.homeRoomListAll(reply, true));
        // Adding a room needs a home id, which is why the homes are loaded first.
        String home = DataPool.homeGetAll()[0].getId();
        RoomInfo kitchen = await((Reply<RoomInfo> reply) -> Commander.roomAdd("Kitchen", home, "1", reply)).result;
        RoomInfo hall = await((Reply<RoomInfo> reply) -> Commander.roomAdd("Hall", home, "2", reply)).result;
        // Kitchen is renamed Pantry, and the later assertions use the new name.
        assertEquals(0, await((Reply<RoomInfo[]> reply) -> Commander.modifyRoom(kitchen.getId(), "Pantry", home, "3", reply)).code);
        // The ids are passed in the new order, Hall first, and the reply lists the rooms in that
        // order.
        Reply<RoomInfo[]> sorted = await((Reply<RoomInfo[]> reply) -> Commander.updateRoomSort(home, new String[]{hall.getId(), kitchen.getId()}, reply));
        assertEquals(0, sorted.code);
        assertEquals(Arrays.asList("Hall", "Pantry"), Arrays.asList(sorted.result[0].getName(), sorted.result[1].getName()));
        // After Hall is deleted, only the renamed room is left.
        assertEquals(0, await((Reply<Object> reply) -> Commander.removeItem(ConstantDef.ITEM_TYPE.ITEM_TYPE_ROOM, hall.getId(), reply)).code);
        RoomInfo[] left = await((Reply<RoomInfo[]> reply) -> Commander.roomList(reply, true)).result;
        assertEquals(1, left.length);
        assertEquals("Pantry", left[0].getName());
    }

    @Test
    public void gadgetIsControlledAndItsNewAttributeArrives() {
        assertEquals(0, login("ann@example.com"));
        GadgetInfo lamp = loadGadgets()[0];
        // The return value only shows that the command was accepted; the effect is checked by
        // waiting until the pushed attribute value appears in DataPool.
        assertEquals(0, Commander.multiGadgetControl(Collections.singletonList(
                MultiGadgetControlRequest.getMutiGadgetControlRequests(lamp, new String[]{"1"}))));
        assertTrue(phone.waitFor(() -> Arrays.equals(new String[]{"1"},
                DataPool.gadgetAttrValueBy2Id("bulb-1", "0x00020000")), 10000));
    }

    @Test
    public void linkageRuleIsAddedListedEnabledAndRun() {
        assertEquals(0, login("ann@example.com"));
        loadGadgets();
        // The action sets attribute 0x00020000 of bulb-1 to 1, the same value the control test
        // waits for.
        LinkageAction lightOn = new LinkageAction(new LinkageAction.ExecuteGadgetAction.Builder()
                .gadgetId("bulb-1").classId("0x0002").actionId("0x00020000").value(new String[]{"1"}).build());
        // The rule is added with valid set to false; linkageSetValid enables it later and
        // directExecuteRule runs it.
        LinkageInfo rule = new LinkageInfo.Builder().ruleName("Evening").icon("1").valid(false)
                .conditions(new LinkageCondition[]{new LinkageCondition(new LinkageCondition.HandJob())})
                .actions(new LinkageAction[]{lightOn}).build();
        // linkageAdd returns the new rule's id, and that id is used later to run the rule.
        String id = await((Reply<String> reply) -> Commander.linkageAdd(rule, reply)).result;
        assertNotNull(id);
        LinkageInfo[] listed = await((Reply<LinkageInfo[]> reply) -> Commander.linkageListAll(reply, true)).result;
        assertEquals("Evening", listed[0].getName());
        // This enables the listed rule, and a fresh list then has to report getValid as true.
        assertEquals(0, await((Reply<Integer> reply) -> Commander.linkageSetValid(listed[0], true, reply)).code);
        assertTrue(await((Reply<LinkageInfo[]> reply) -> Commander.linkageListAll(reply, true)).result[0].getValid());
        // Running the rule must switch the bulb on, just as a direct control would.
        assertEquals(0, await((Reply<Object> reply) -> Commander.directExecuteRule(id, reply)).code);
        assertTrue(phone.waitFor(() -> Arrays.equals(new String[]{"1"},
                DataPool.gadgetAttrValueBy2Id("bulb-1", "0x00020000")), 10000));
    }

    @Test
    public void refusedLoginIsReportedAsTheSdkMapsIt() {
        // The real sign-in supplies the user id, but the ST is replaced with another string, so
        // the cloud refuses the login.
        String[] signedIn = signIn("bob@example.com");
        Reply<Object> reply = new Reply<Object>();
        Commander.login(app, "bob@example.com", signedIn[0], "forged-token", "en", reply);
        assertTrue(phone.waitFor(() -> reply.done, 10000));
        // The SDK reports the refusal as 401 and sets the LOGSTATE state to ERROR.
        assertEquals(401, reply.code);
        assertEquals(ConstantDef.NETWORK_STATE.ERROR, Commander.networkStateGet(ConstantDef.NETWORK_TYPE.LOGSTATE));
    }

    // ---- helpers ----

    interface Request<T> {
        /**
         * Returns the SDK call's immediate status, and await treats any negative value as a
         * failure to send.
         */
        int send(Reply<T> reply);
    }

    private <T> Reply<T> await(Request<T> request) {
        Reply<T> reply = new Reply<T>();
        int sent = request.send(reply);
        // The failure message carries the status, so the SDK's code is shown when sending fails.
        assertTrue("sent: " + sent, sent >= 0);
        // Runs the phone for up to 15 seconds, until the reply's callback has set done.
        assertTrue(phone.waitFor(() -> reply.done, 15000));
        return reply;
    }

    /** Loads gadgets, their types and attributes, as the devices tab does; the gadgets. */
    private GadgetInfo[] loadGadgets() {
        GadgetInfo[] gadgets = await((Reply<GadgetInfo[]> reply) -> Commander.gadgetListAll(reply, true)).result;
        assertEquals(0, await((Reply<Integer> reply) -> Commander.gadgetListAttributes(reply)).code);
        // The gadget type reaches DataPool separately from the attribute reply, so the helper
        // waits for type 200001 before it returns.
        assertTrue(phone.waitFor(() -> DataPool.gadgetTypeById("200001") != null, 10000));
        return gadgets;
    }

    /**
     * Signs in to the account server as the account SDK does, then logs in to the cloud with the
     * ST; once in, waits for the cloud socket, as the app shows its devices online only then.
     */
    private int login(String account) {
        String[] signedIn = signIn(account);
        Reply<Object> reply = new Reply<Object>();
        // The listener is added before login so that an AVAILABLE report made during login is not
        // missed.
        Available cloudState = new Available(ConstantDef.NETWORK_TYPE.CLOUD);
        Commander.addListener(cloudState);
        // Commander.login returns 1 when the request has been sent, and the outcome arrives later
        // in reply.code.
        assertEquals(1, Commander.login(app, account, signedIn[0], signedIn[1], "en", reply));
        assertTrue(phone.waitFor(() -> reply.done, 10000));
        // Only a successful login waits for the cloud socket; a refused login returns its code at
        // once.
        assertTrue(reply.code != 0 || phone.waitFor(() -> cloudState.seen, 10000));
        Commander.removeListener(cloudState);
        return reply.code;
    }

    /** Registers account with a code from the inbox, signs in and gets an ST: {userId, st}. */
    private String[] signIn(String account) {
        // code/send makes the account server issue a code, which AccountServer.lastCode then reads
        // back for the registration.
        uss("code/send", new String[]{"account", account, "type", "1"});
        uss("register", new String[]{"account", account, "password", "secret1", "country", "GB",
                "captchaKey", "", "code", AccountServer.lastCode(account)});
        JSONObject login = uss("login", new String[]{"account", account, "password", "secret1", "type", "1"});
        // The st call trades the tgt from the login reply for a service ticket bound to this
        // package, and its reply also carries userId.
        JSONObject st = uss("st", new String[]{"tgt", login.optString("tgt"), "rid", "YOUR_LENOVOID_REALM",
                "packageName", app.getPackageName()});
        return new String[]{st.optString("userId"), st.optString("st")};
    }

    private JSONObject uss(String path, String[] fields) {
        try {
            JSONObject body = new JSONObject();
            // fields holds name and value pairs in turn, so an array of odd length throws at
            // fields[i + 1] and the catch turns that into a test failure.
            for (int i = 0; i < fields.length; i += 2) {
                body.put(fields[i], fields[i + 1]);
            }
            HttpsURLConnection conn = (HttpsURLConnection) new URL("https://uss.example/" + path).openConnection();
            // The SDK's own socket factory is used, so this connection has the same TLS setup as
            // the SDK's requests.
            conn.setSSLSocketFactory(SSLUtils.getSSLSocketFactory());
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // With the \A delimiter, Scanner returns the whole response body as one token.
            JSONObject reply = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            // Any code other than 0 fails the test, and the path is used as the message.
            assertEquals(path, 0, reply.getInt("code"));
            return reply;
        } catch (Exception e) {
            // Every failure is rethrown as an AssertionError named after the path, so it is
            // reported as a test failure.
            throw new AssertionError(path, e);
        }
    }
}
