/*
 * Holds one process-wide server address chosen by name. setServerAddr maps exact, case-sensitive
 * names to fixed hosts. Any other name, null included, only logs and keeps the current address,
 * which is the default until a name matches. getServerAddr returns the latest choice.
 */
package com.alratec.communication.utils;

public class MiscUtils {
    private static String serverAddr = "server0.example";

    public static void setServerAddr(String server) {
        if ("api".equals(server)) {
            serverAddr = "server1.example";
        } else if ("pvt".equals(server)) {
            serverAddr = "server2.example";
        } else if ("demo".equals(server)) {
            serverAddr = "server3.example";
        } else if ("us".equals(server)) {
            serverAddr = "server4.example";
        } else if ("cnpvt".equals(server)) {
            serverAddr = "server5.example";
        } else if ("apptest".equals(server)) {
            serverAddr = "server6.example";
        }else if ("apptest2".equals(server)) {
            serverAddr = "server7.example";
        }else if ("dev".equals(server)) {
            serverAddr = "server8.example";
        }else if ("apptest1".equals(server)) {
            serverAddr = "server9.example";
        } else if ("us_west".equals(server)) {
            serverAddr = "server10.example";
        } else {
            Logger.d("server, use default value");
        }

        Logger.d("server:"+server+"  addr:"+serverAddr);
    }

    public static String getServerAddr() {
        return serverAddr;
    }

}
