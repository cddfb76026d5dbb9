/*
 * Holds two shared string constants, one of them a cache file name.
 */
package com.alratec.communication.utils;

public class MyConstance {
    public final static String RID = "RID_PLACEHOLDER";
    public final static String CACHE_FILE_NAME="linkapp";
}
