package com.lenovo.lsf.lenovoid.server;

/**
 * Portrait of the user: its URL and version; error is null on success.
 */
public class ApiResponse {
    String error;
    String portraitUrl;
    String version;

    public String getError() {
        return error;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getVersion() {
        return version;
    }
}
