package standin.hub;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for a new device's Wi-Fi radio listening for SmartConfig: it hears the phone's UDP
 * packets to port 5500 by their destination address alone (as a device hears frames on the air
 * before it can join), here through a raw socket on this machine (root only), where -Dlan.address
 * puts the packets on 127.x.y.z. From x.y.z it gathers the preamble, the SSID and the password with
 * their lengths, and two bytes of the phone's address; once all have come it hands them on, and
 * listens on while the device could not join with them.
 */
final class SmartConfigListener implements Runnable {
    interface Heard {
        /** Whether the device could join that network; if not it listens on. */
        boolean heard(String ssid, String password, byte[] phone);
    }

    interface LibC extends Library {
        int socket(int domain, int type, int protocol);

        int setsockopt(int fd, int level, int name, long[] value, int length);

        int recv(int fd, byte[] buf, long length, int flags);

        int close(int fd);
    }

    private static final int PORT = 5500;
    private final LibC c = Native.load("c", LibC.class);
    private final Heard heard;
    private final Map<Integer, int[]> ssid = new TreeMap<Integer, int[]>(), password = new TreeMap<Integer, int[]>();
    private int fd = -1, ssidLength = -1, passwordLength = -1;
    private byte[] phone;
    private volatile boolean listening = true;

    SmartConfigListener(Heard heard) {
        this.heard = heard;
    }

    /** Starts listening; false when this machine gives no raw socket (not root). */
    boolean start() {
        fd = c.socket(2, 3, 17); // AF_INET, SOCK_RAW, IPPROTO_UDP
        if (fd < 0) {
            return false;
        }
        c.setsockopt(fd, 1, 20, new long[]{0, 200000}, 16); // SOL_SOCKET, SO_RCVTIMEO 0.2 s
        Thread t = new Thread(this, "hub-smartconfig");
        t.setDaemon(true);
        t.start();
        return true;
    }

    void stop() {
        listening = false;
    }

    @Override
    public void run() {
        byte[] packet = new byte[2048];
        while (listening) {
            int n = c.recv(fd, packet, packet.length, 0);
            int header = (packet[0] & 0x0f) * 4;
            if (n >= header + 8 && (packet[16] & 0xff) == 127
                    && ((packet[header + 2] & 0xff) << 8 | (packet[header + 3] & 0xff)) == PORT) {
                hear(packet[17] & 0x7f, packet[18] & 0xff, packet[19] & 0xff);
            }
        }
        c.close(fd);
    }

    /** One packet to 226.x.y.z (here 127.x.y.z). */
    void hear(int x, int y, int z) {
        if (x == 0x40 && y == z) {
            ssidLength = y;
        } else if (x > 0x42 && x < 0x78) {
            ssid.put(x - 0x43, new int[]{z, y});
        } else if (x == 0 && y == z) {
            passwordLength = y;
        } else if (x > 2 && x < 0x40) {
            password.put(x - 3, new int[]{z, y});
        } else if (x == 0x7c) {
            phone = new byte[]{(byte) y, (byte) z};
        }
        String s = text(ssid, ssidLength), p = text(password, passwordLength);
        if (s != null && p != null && phone != null) {
            listening = !heard.heard(s, p, phone);
            ssid.clear();
            password.clear();
            phone = null;
        }
    }

    /** The text of length bytes from its two-byte parts, null until all have come. */
    private static String text(Map<Integer, int[]> parts, int length) {
        byte[] bytes = new byte[Math.max(length, 0)];
        for (int i = 0; i < bytes.length; i++) {
            int[] part = parts.get(i / 2);
            if (part == null) {
                return null;
            }
            bytes[i] = (byte) part[i % 2];
        }
        return length < 0 ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
