package com.lenovo.lsf.lenovoid.api;

/**
 * Result of sending a registration code: "USS-0000" or the USS error code.
 */
public class ApiResult2 {
    private final String code;

    public ApiResult2(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
