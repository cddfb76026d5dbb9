/*
 * Keeps the last error code and message for the whole process in one shared instance, and turns
 * server error codes into localized messages. Callers either store a pair directly with setError
 * or pass a code to applyErrorCode or lookupErrorMessage, which pick a string resource and
 * overwrite both stored fields. getErrorCode and getErrorMessage then read them back. Every method
 * that touches the fields is synchronized on the instance, so a code and its message are written
 * together.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.res.Resources;

public final class ErrorManager {

    private static ErrorManager instance;
    private String errorCode;
    private String errorMessage;

    private ErrorManager() {
    }



    /**
     * Lazy creation under the class lock makes sure only one instance exists, even when threads
     * race on the first call.
     */
    public static synchronized ErrorManager getInstance() {
        if (instance == null) {
            instance = new ErrorManager();
        }
        return instance;
    }



    public final synchronized void setError(String code, String message) {
        // The pair is logged before the null check, so rejected calls still show in the debug log.
        Logger2.logDebug("ErrorManager", new StringBuilder().append("Error code = ").append(code
        ).append(";Error message = ").append(message).toString());

        // Both values must be non-null. Otherwise the previous code and message stay as they were,
        // so the two fields never get out of step.
        if (code != null && message != null) {
            this.errorCode = code;
            this.errorMessage = message;
        }

    }



    public final synchronized String getErrorCode() {
        return this.errorCode;
    }

    public final synchronized String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Matches the code against a fixed list and stores the message of the chosen resource. The
     * code must not be null. Unlisted codes get the same message as 200.
     */
    public final synchronized void applyErrorCode(String code, final Context context) {
        final String pkg;
        final Resources res;
        // If the context cannot give its package or resources, the method returns here before
        // touching the fields, so the stored pair is left unchanged.
        try {
            pkg = context.getPackageName();
            res = context.getResources();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int stringid = -1;
        this.errorCode = code;

        // Most codes are resolved by full resource name in the app's own package through
        // getIdentifier. Codes 204, 120 and 999 go through ResourceUtil with short names instead.
        // Several codes share a message: for example, 135, 100 and 103 all map to error3.
        if (code.equalsIgnoreCase("-1")) {
            stringid = res.getIdentifier("com_lenovo_lsf_psauthen_error1", "string", pkg);
        } else if (code.equalsIgnoreCase("101")) {
            stringid = res.getIdentifier("com_lenovo_lsf_psauthen_error4", "string", pkg);
        } else if (code.equalsIgnoreCase("135")) {
            stringid = res.getIdentifier("com_lenovo_lsf_psauthen_error3", "string", pkg);
        } else if (code.equalsIgnoreCase("105")) {
            stringid = res.getIdentifier("com_lenovo_lsf_psauthen_error5", "string", pkg);
        } else if (code.equalsIgnoreCase("111")) {
            stringid = res.getIdentifier("com_lenovo_lsf_psauthen_error6", "string", pkg);
        } else if (code.equalsIgnoreCase("151")) {
            stringid = res.getIdentifier("com_lenovo_lsf_psauthen_error7", "string", pkg);
        } else if (code.equalsIgnoreCase("100")) {
            stringid = res.getIdentifier("com_lenovo_lsf_psauthen_error3", "string", pkg);
        } else if (code.equalsIgnoreCase("103")) {
            stringid = res.getIdentifier("com_lenovo_lsf_psauthen_error3", "string", pkg);
        } else if (code.equalsIgnoreCase("200")) {
            stringid = res.getIdentifier("com_lenovo_lsf_psauthen_error8", "string", pkg);
        } else if (code.equalsIgnoreCase("204")) {
            stringid = ResourceUtil.getResourceId(context, "string", "psauthen_error10");
        } else if (code.equalsIgnoreCase("202")) {
            stringid = res.getIdentifier("com_lenovo_lsf_psauthen_error2", "string", pkg);
        } else if (code.equalsIgnoreCase("120")) {
            stringid = ResourceUtil.getResourceId(context, "string", "tgt_error");
        } else if (code.equalsIgnoreCase("999")) {
            stringid = ResourceUtil.getResourceId(context, "string", "psauthen_text20");
        } else {
            stringid = res.getIdentifier("com_lenovo_lsf_psauthen_error8", "string", pkg);
        }

        if (stringid != -1) {
            this.errorMessage = res.getString(stringid);
        } else {
            this.errorMessage = "unknown error";
        }
    }

    /**
     * Works like applyErrorCode, but resolves every code through ResourceUtil by short name, knows
     * four more codes (121, 195, 903 and 1002) and also returns the message. Unlisted codes fall
     * back to psauthen_error8, the same text as 200. The code must not be null.
     */
    public final synchronized String lookupErrorMessage(final Context context, String errorcode) {
        final Resources res = context.getResources();
        String errorMessage = "";

        if (errorcode.equalsIgnoreCase("-1")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error1"));
        } else if (errorcode.equalsIgnoreCase("101")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error4"));
        } else if (errorcode.equalsIgnoreCase("135")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error3"));
        } else if (errorcode.equalsIgnoreCase("105")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error5"));
        } else if (errorcode.equalsIgnoreCase("111")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error6"));
        } else if (errorcode.equalsIgnoreCase("151")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error7"));
        } else if (errorcode.equalsIgnoreCase("100")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error3"));
        } else if (errorcode.equalsIgnoreCase("103")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error3"));
        } else if (errorcode.equalsIgnoreCase("200")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error8"));
        } else if (errorcode.equalsIgnoreCase("204")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error10"));
        } else if (errorcode.equalsIgnoreCase("202")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error2"));
        } else if (errorcode.equalsIgnoreCase("120")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "tgt_error"));
        } else if (errorcode.equalsIgnoreCase("999")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "psauthen_text20"));
        } else if (errorcode.equalsIgnoreCase("121")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "lenovouser_login_error13"));
        }else if (errorcode.equalsIgnoreCase("195")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error9"));
        }else if (errorcode.equalsIgnoreCase("903")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "avatartoo_often"));
        }else if (errorcode.equalsIgnoreCase("1002")) {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "alias_used"));
        }else {
            errorMessage = res.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error8"));

        }
        // Both fields are replaced only after a string was found, so an exception from getString
        // leaves the old pair in place.
        this.errorMessage = errorMessage;
        this.errorCode = errorcode;

        return errorMessage;

    }


}
