/*
 * Holds time zone ID prefixes for Australian and American zone names.
 */
package com.lenovo.linkapp.util;

public class TimeZoneConstant {
    //国家的标识
    //澳大利亚
    public static final String AU = "Australia/";
    //美国，加拿大
    public static final String USA = "America/";
}
