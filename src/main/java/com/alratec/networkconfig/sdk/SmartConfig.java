/*
 * Provisions a Wi-Fi device with an SSID and password by encoding them into the low three octets
 * of multicast group addresses and sending a one-byte UDP datagram to each address, then waits on
 * a TCP port for the device to report its MAC and IP. startAutoLink starts two threads: one runs
 * intiData and then the send loop, where stateMachine cycles through preamble, SSID, password and
 * phone-IP frames until cancel or timeout; the other accepts device connections, checks a DVJN
 * frame against the phone IP, records the device and answers with a SACK frame. The threads share
 * mPhoneIPAddr, mDeviceIPandMac, mDeviceList and the isCancel and isCallback flags, and
 * stopAutoLink ends both.
 */
package com.alratec.networkconfig.sdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.CRC32;

public class SmartConfig {

    /**
     * Byte offsets inside the 24-byte join and acknowledgement frames: bytes 0-3 hold the header,
     * 4-13 the device MAC then IP, 14-19 the phone MAC and 20-23 the phone IP.
     */
    private final static int OFFSET_PHONE_MAC = 14;
    private final static int OFFSET_PHONE_IP = 20;
    private static final int SIZE_MAC_IP_ADDR = 10;
    private static final int SIZE_MAC = 6;
    private static final int SIZE_IP = 4;

    private final static int SOCKET_REBIND_MAX = 10;
    private final static int AUTOLINK_DEFAULT_TIMEOUT = 60; //seconds
    private final static int AUTOLINK_DEFAULT_INTERVAL = 10; //ms
    private static final int SACK_SIZE = 24;

    /**
     * Send-loop limit in milliseconds; the default is 60 * 1000 = 60000 ms.
     */
    private int mTimeoutVal = AUTOLINK_DEFAULT_TIMEOUT * 1000;
    /**
     * Pause in milliseconds after each complete cycle of frames; frames inside a cycle are 10 ms
     * apart.
     */
    private int mInterval = AUTOLINK_DEFAULT_INTERVAL;
    private char[] mPreamble;
    /**
     * mMainState selects the frame group (0 preamble, 1 SSID, 2 password, 3 phone IP) and
     * mSubState the frame within it; both start at 0.
     */
    private int mMainState;
    private int mSubState;
    /**
     * Holds the last accepted device MAC (6 bytes) then IP (4 bytes); it is written by the
     * receiving thread and copied into the reply.
     */
    private byte[] mDeviceIPandMac = new byte[SIZE_MAC_IP_ADDR];
    private byte[] mPhoneMac = null;
    private byte[] mPhoneIPAddr = null;
    private List<AutoLinkDevice> mDeviceList = new Vector<AutoLinkDevice>();
    private Context context;
    private String mSsid;
    private String mPass;
    private int mPassCRC;
    private int mSsidCRC;
    private byte[] mPassPhrase;
    private int mPassLen;
    private int mSsidLen;
    private static SmartConfig g_instance = null;
    private static final byte[] STR_DEVICE_JOIN = "DVJN".getBytes();
    private static final byte[] STR_PHONE_SACK = "SACK".getBytes();
    private AutoLinkFinishCallback mCallback;
    /**
     * Static, so updateDeviceList calls are serialised across all instances, not just this one.
     */
    private static Lock lock = new ReentrantLock();
    private ServerSocket server = null;
    /**
     * Set when the first device is accepted, after which updateDeviceList ignores further join
     * frames until stopAutoLink or an all-zero device clears it.
     */
    private boolean isCallback = false;
    private boolean isCancel = false;

    private SmartConfig(Context ctx, String ssid, String pass, AutoLinkFinishCallback callback) {
        context = ctx;
        mSsid = ssid;
        mPass = pass;
        mCallback = callback;
        // try ports 13265 .. 13265 + SOCKET_REBIND_MAX - 1 until one binds
        boolean flag = bindPort(0);
        int i = 0;
        // If no port binds, server is left holding the last closed socket, so the accept thread
        // ends on its first accept call.
        while (!flag && ++i < SOCKET_REBIND_MAX) {
            flag = bindPort(i);
        }
    }

    //单位为秒
    public void setTimeout(int timeout) {
        // For example 30 becomes 30000 ms, which doInBackground compares with elapsed real time.
        mTimeoutVal = timeout * 1000;
    }

    public void setCallback(AutoLinkFinishCallback callback) {
        mCallback = callback;
    }

    /**
     * The threads are not coordinated: the server thread may accept before intiData runs, but
     * invoke drops frames until mPhoneIPAddr has been filled by the first phone-IP frame.
     */
    public void startAutoLink() {
        new Thread(mRunnableServerMonitor).start();
        new Thread(mRunnableSendMonitor).start();
    }

    /**
     * Setting isCancel ends the send loop at its next check, and closing server makes the pending
     * accept throw so the receiving thread exits; clearing mCallback suppresses the finished
     * callback.
     */
    public void stopAutoLink() {
        isCallback = false;
        isCancel = true;
        mCallback = null;
        if (mDeviceList != null) {
            mDeviceList.clear();
        }
        try {
            if(server != null) {
                server.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops any previous instance before replacing it, so its loops end; locking on the class
     * keeps concurrent calls from interleaving.
     */
    public static SmartConfig getInstance(Context ctx, String ssid, String pass, AutoLinkFinishCallback callback) {
        synchronized (SmartConfig.class) {
            if (g_instance != null) {
                g_instance.stopAutoLink();
            }
            g_instance = new SmartConfig(ctx.getApplicationContext(), ssid, pass, callback);
        }
        return g_instance;
    }

    /**
     * port is an offset from 13265; on failure the socket is closed and false returned so the
     * constructor can try the next offset.
     */
    private boolean bindPort(int port) {
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);//用于把地址多路复用指令应用到一个ServerSocket实例
            server.bind(new InetSocketAddress(13265 + port));
            return true;
        } catch (Exception e) {
            if (server != null) {
                try {
                    server.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    /**
     * macIP holds the device MAC in bytes 0-5 and its IP in bytes 6-9.
     */
    private void updateDeviceList(byte[] macIP) {
        lock.lock();
        if(!isCallback) {
            isCallback = true;
            byte[] addr = new byte[SIZE_IP];
            byte[] mac = new byte[SIZE_MAC];
            byteCopy(mac, 0, macIP, 0, SIZE_MAC);
            byteCopy(addr, 0, macIP, SIZE_MAC, SIZE_IP);
            if (!deviceExist(mac)) {
                AutoLinkDevice autoLinkDevice = new AutoLinkDevice(mac, addr);
                // Devices whose formatted IP or MAC is all zero are rejected and isCallback is
                // reset so a later frame can still be accepted.
                if (autoLinkDevice.getIpAddr().equals("0.0.0.0") || autoLinkDevice.getDeviceMac().equals(":00:00:00:00:00:00")) {
                    isCallback = false;
                    lock.unlock();
                    return;
                }
                mDeviceList.add(autoLinkDevice);
                // Read once into a local so a concurrent stopAutoLink nulling mCallback cannot
                // cause a call on null.
                AutoLinkFinishCallback cb = mCallback;
                if (cb != null) {
                    cb.onAutoLinkFind(autoLinkDevice);
                }
            }
        }
        lock.unlock();
    }

    /**
     * Linear scan matching by MAC; returns false for an empty list.
     */
    private boolean deviceExist(byte[] mac) {
        boolean ret = false;
        for (AutoLinkDevice it : mDeviceList) {
            ret = it.isTheSameDev(mac);
            if (ret) {
                break;
            }
        }
        return ret;
    }

    /**
     * Sends one datagram to group <first octet>.x.y.z on port 5500, so the data lives in the
     * address, not the payload. x is cut to 7 bits and y, z to 8, so sign-extended bytes such as
     * -64 become 192. The first octet comes from the lan.address system property, defaulting to
     * 226; send errors are ignored.
     */
    private void xmitRaw(int x, int y, int z) {
        byte[] m = "a".getBytes();
        x &= 0x7f;
        y &= 0xff;
        z &= 0xff;

        MulticastSocket s = null;
        try {
            //InetAddress目前包含主机名，及ip地址
            //DatagramPacket用来包装一个数据包,该数据包将用来接收或发送UDP数据
            InetAddress ia = InetAddress.getByName(System.getProperty("lan.address", "226").split("\\.")[0] + "." + x + "." + y + "." + z);
            s = new MulticastSocket();
            DatagramPacket dp = new DatagramPacket(m, m.length, ia, 5500);
            s.send(dp);
        } catch (IOException e) {
        }
        if (s != null) {
            s.close();
        }
    }

    private void xmitState0(int subState) {
        // Sends preamble characters in pairs: for example substate 1 gives x = 0x79, y =
        // mPreamble[3], z = mPreamble[2].
        xmitRaw(0x78 | subState, mPreamble[subState * 2 + 1], mPreamble[subState * 2]);
    }

    /**
     * SSID frames carry x = 0x40 | subState so bit 6 marks them: substate 0 sends the length
     * twice, 1 sends CRC bits 15-8 and 7-0, 2 sends bits 31-24 and 23-16, and substate k of 3 or
     * more sends byte 2(k-3) as z and byte 2(k-3)+1 as y; xmit_bytes 1 leaves y at 0 for an odd
     * trailing byte.
     */
    private void xmitState1(int subState, int xmit_bytes) {
        if (subState == 0) {
            xmitRaw(0x40, mSsidLen, mSsidLen);
        } else if (subState == 1 || subState == 2) {
            xmitRaw(subState | 0x40, 0xff & (mSsidCRC >> (((subState - 1) * 2 + 1) * 8)), 0xff & (mSsidCRC >> (((subState - 1) * 2 + 0) * 8)));
        } else {
            int y = 0;
            int x = 0xff & mSsid.getBytes()[(subState - 3) * 2 + 0];
            if (xmit_bytes == 2) {
                y = 0xff & mSsid.getBytes()[(subState - 3) * 2 + 1];
            }
            xmitRaw(subState | 0x40, y, x);
        }
    }

    /**
     * Same layout as xmitState1 for the password, but x is the bare substate, so bit 6 stays
     * clear.
     */
    private void xmitState2(int subState, int xmit_bytes) {
        if (subState == 0) {
            xmitRaw(0, mPassLen, mPassLen);
        } else if (subState == 1 || subState == 2) {
            xmitRaw(subState, 0xff & (mPassCRC >> (((subState - 1) * 2 + 1) * 8)), 0xff & (mPassCRC >> (((subState - 1) * 2 + 0) * 8)));
        } else {
            int y = 0;
            int x = 0xff & mPassPhrase[(subState - 3) * 2 + 0];
            if (xmit_bytes == 2) {
                y = 0xff & mPassPhrase[(subState - 3) * 2 + 1];
            }
            xmitRaw(subState, y, x);
        }
    }

    /**
     * Looks up the phone address on first use; only its first two bytes are sent, under x = 0x7C.
     */
    private void xmitState3() {
        if (mPhoneIPAddr == null) {
            mPhoneIPAddr = getLocalAddress();
        }
        if (mPhoneIPAddr != null) {
            xmitRaw(mSubState | 0x7C, mPhoneIPAddr[0], mPhoneIPAddr[1]);
        }
    }

    /**
     * Each call sends at most one frame and advances the state; case 0 at substate 3 only moves to
     * state 1 without sending.
     */
    private void stateMachine() {
        switch (mMainState) {
            case 0:
                if (mSubState == 3) {
                    mSubState = 0;
                    mMainState = 1;
                } else {
                    xmitState0(mSubState++);
                }
                break;
            case 1:
                xmitState1(mSubState++, 2);
                // Odd length, e.g. 3: substate 3 sends bytes 0-1, making mSubState 4 and 4 * 2 ==
                // 3 + 1 + 4, so substate 4 sends byte 2 alone and the SSID is done.
                if ((mSsidLen % 2) == 1) {
                    if ((mSubState * 2) == (mSsidLen + 1) + 4) {
                        xmitState1(mSubState, 1);
                        mSubState = 0;
                        mMainState = 2;
                    }
                } else {
                    // Even length, e.g. 4: after substate 4 sends bytes 2-3, mSubState is 5 and (5
                    // - 1) * 2 == 4 + 4; a length of 0 stops right after the CRC frames.
                    if ((mSubState - 1) * 2 == (mSsidLen) + 4) {
                        mSubState = 0;
                        mMainState = 2;
                    }
                }
                break;
            case 2:
                xmitState2(mSubState++, 2);
                // Same odd and even termination as the SSID case, applied to mPassLen.
                if ((mPassLen % 2) == 1) {
                    if ((mSubState * 2) == (mPassLen + 1) + 4) {
                        xmitState2(mSubState, 1);
                        mSubState = 0;
                        mMainState = 3;
                    }
                } else {
                    if ((mSubState - 1) * 2 == (mPassLen) + 4) {
                        mSubState = 0;
                        mMainState = 3;
                    }
                }
                break;
            case 3:
                xmitState3();
                // Returning to 0/0 marks a completed cycle for doInBackground.
                mSubState = 0;
                mMainState = 0;
                break;
        }
    }

    private String doInBackground() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Held for the whole send loop and released before the finished callback, including after
        // an interrupt ends the loop.
        WifiManager.MulticastLock multicastLock = wifi.createMulticastLock("mcastlock");
        multicastLock.acquire();
        final long start = SystemClock.elapsedRealtime();
        int sleepTime = AUTOLINK_DEFAULT_INTERVAL;
        int count = 0;
        while(!isCancel && (SystemClock.elapsedRealtime() - start) <= mTimeoutVal) {
            stateMachine();
            // Only state 3 leaves the machine at 0/0, so count is the number of full cycles sent.
            if (mMainState == 0 && mSubState == 0) {
                sleepTime = mInterval;
                count++;
                // 当完成一轮发送后，调用查询回调
                AutoLinkFinishCallback cb = mCallback;
                if(cb != null){
                    cb.onAutoLinkStatusUpdate(count, mDeviceList);
                }
            } else {
                sleepTime = 10;
            }
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                break;
            }
        }
        multicastLock.release();
        AutoLinkFinishCallback cb = mCallback;
        if(cb != null) {
            //配网完成
            cb.onAutoLinkFinished(mDeviceList);
        }
        return null;
    }

    private void intiData() {
        CRC32 crc = new CRC32();
        crc.reset();
        // getBytes uses the platform default charset; the same bytes feed the length, the CRC and
        // the frames.
        crc.update(mPass.getBytes());
        mPassCRC = 0xffffffff & (int) crc.getValue();
        mPassPhrase = mPass.getBytes();
        mPassLen = mPassPhrase.length;
        mSsidLen = mSsid.getBytes().length;
        // On API 17 and up, surrounding quotes are stripped so length, CRC and frames cover the
        // bare name; subtracting 2 from the byte length matches because each quote is one byte.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mSsid.startsWith("\"") && mSsid.endsWith("\"")) {
                mSsidLen -= 2;
                mSsid = mSsid.substring(1, mSsid.length() - 1);
            }
        }
        CRC32 crc1 = new CRC32();
        crc1.reset();
        crc1.update(mSsid.getBytes());
        mSsidCRC = 0xffffffff & (int) crc1.getValue();
        // Six preamble characters, sent two per frame by xmitState0.
        mPreamble = new char[6];
        mPreamble[0] = 'E';
        mPreamble[1] = 'Z';
        mPreamble[2] = 'P';
        mPreamble[3] = 'R';
        mPreamble[4] = '2';
        mPreamble[5] = '2';
    }

    private byte[] getLocalAddress() {
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String macAddress = wifiInfo.getMacAddress();
        if (macAddress != null) {
            // A colon-separated MAC such as aa:bb:cc:dd:ee:ff becomes 12 hex digits and then 6
            // bytes, used in the SACK reply.
            mPhoneMac = hexStr2Bytes(macAddress.replace(":", ""), false);
        }
        byte[] bytes = new byte[SIZE_IP];
        // int转byte
        bytes[0] = (byte) (ipAddress >> 24);
        bytes[1] = (byte) (ipAddress >> 16);
        bytes[2] = (byte) (ipAddress >> 8);
        bytes[3] = (byte) (ipAddress >> 0);

        return bytes;
    }

    /**
     * Reads src two hex digits at a time, dropping an odd trailing digit; with bReverse the bytes
     * are written from index 5 down, which needs exactly 6 bytes.
     */
    private static byte[] hexStr2Bytes(String src, boolean bReverse) {// hex字符串转byte数组
        int m = 0, n = 0;
        int l = src.length() / 2;// 每两个字符 描述一个字节 字符串的长度除以2 才是字节的个数
        byte[] ret = new byte[l];
        for (int i = 0; i < l; i++) {
            m = i * 2;
            n = m + 2;
            int v = Integer.valueOf(src.substring(m, n), 16);// 将指定的16进制字符串转换为 十进制
            if (bReverse) {
                ret[5 - i] = (byte) (v & 0xFF);// &0xFF 保留 8个字位 ,也就是变byte大小的数字
            } else {
                ret[i] = (byte) (v & 0xFF);// &0xFF 保留 8个字位 ,也就是变byte大小的数字
            }
        }
        return ret;
    }

    /**
     * No bounds checks: callers must ensure buff has pos + length bytes, which invoke does by
     * requiring 24.
     */
    private boolean byteCompare(byte[] buff, int pos, byte[] checkStr, int length) {
        boolean ret = true;
        for (int i = 0; i < length; i++) {
            if (buff[pos + i] != checkStr[i]) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    private void byteCopy(byte[] pdesByte, int desPos, byte[] psrcByte, int srcPos,
                          int length) {
        for (int i = 0; i < length; i++) {
            pdesByte[i + desPos] = psrcByte[i + srcPos];
        }
    }

    private Runnable mRunnableSendMonitor = new Runnable() {

        @Override
        public void run() {
            intiData();
            doInBackground();
        }
    };

    private Runnable mRunnableServerMonitor = new Runnable() {

        @Override
        public void run() {
            startReceiveMacServer();
        }
    };

    /**
     * Handles one connection at a time; the loop ends when isCancel is set or accept throws, e.g.
     * after stopAutoLink closes server, and the finally clears server.
     */
    private void startReceiveMacServer() {
        try {
            while (!isCancel) {
                Socket accept = server.accept();
                invoke(accept, server);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (server != null) {
                    server.close();
                    server = null;
                }
            } catch (Exception e ){
            }
        }
    }

    private void invoke(final Socket socket, final ServerSocket serverSocket) {
        InputStream is = null;
        DataOutputStream dataOutputStream = null;
        try {
            is = socket.getInputStream();
            byte[] recvData = readStream(is);
            // Short reads and frames arriving before the phone IP is known are dropped without a
            // reply.
            if (recvData.length < SACK_SIZE || mPhoneIPAddr == null) {
                return;
            }
            String logInfo = "";
            for (int i = 4; i < SACK_SIZE; i++) {
                logInfo += String.format(" %x, ", recvData[i]);
            }
            // A frame is accepted only with the DVJN header and bytes 20-23 equal to the phone IP.
            if (byteCompare(recvData, 0, STR_DEVICE_JOIN, STR_DEVICE_JOIN.length)) {
                if (byteCompare(recvData, OFFSET_PHONE_IP, mPhoneIPAddr, SIZE_IP)) {
                    byteCopy(mDeviceIPandMac, 0, recvData, 4, SIZE_MAC_IP_ADDR);
                    updateDeviceList(mDeviceIPandMac);
                } else {
                    return;
                }
            } else {
                return;
            }
            // The reply is 24 bytes: SACK header, the device MAC and IP echoed back, then phone
            // MAC and IP; fields stay zero when unknown.
            dataOutputStream = new DataOutputStream(socket.getOutputStream());
            byte[] data = new byte[SACK_SIZE];
            byteCopy(data, 0, STR_PHONE_SACK, 0, STR_PHONE_SACK.length);
            byteCopy(data, 4, mDeviceIPandMac, 0, SIZE_MAC_IP_ADDR);
            if (mPhoneMac != null) {
                byteCopy(data, OFFSET_PHONE_MAC, mPhoneMac, 0, SIZE_MAC);
            }
            if (mPhoneIPAddr != null) {
                byteCopy(data, OFFSET_PHONE_IP, mPhoneIPAddr, 0, SIZE_IP);
            }
            dataOutputStream.write(data);
            dataOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeAll(socket, serverSocket, is, dataOutputStream);
        }
    }

    /**
     * Blocks until 24 bytes arrive or the peer closes; returns an empty array on an immediate end
     * of stream, or the bytes read so far if it ends early.
     */
    private byte[] readStream(InputStream in) throws IOException {
        int first = in.read();
        if (first < 0) {
            return new byte[0];
        }
        byte[] b = new byte[SACK_SIZE];
        b[0] = (byte) first;
        int off = 1;
        while (off < SACK_SIZE) {
            int n = in.read(b, off, SACK_SIZE - off);
            if (n < 0) {
                return Arrays.copyOf(b, off);
            }
            off += n;
        }
        return b;
    }

    /**
     * Each close is attempted separately so a failure on one does not skip the rest.
     */
    private void closeAll(Socket socket, ServerSocket serverSocket, InputStream in, DataOutputStream os) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
        }
        try {
            if (os != null) {
                os.close();
            }
        } catch (Exception e) {
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
        }
    }
}
