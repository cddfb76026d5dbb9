package com.lenovo.plugin.smarthome;

public class DSTInfo {

    /**
     * One static value is shared by the whole process, and it starts as "0".
     */
    public static String dstInfo = "0";
    //dst : "0" 不需要夏令时  "1" 需要夏令时
}
