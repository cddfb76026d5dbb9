/*
 * Holds the settings of the account screens in one instance made at class load; getLenovoSetBean
 * returns it, so every caller reads and writes the same public fields.
 */
package com.lenovo.lsf.lenovoid.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Look and sign-in options of the account screens, filled by LenovoSetUtils.loadSettings from the
 * app's configuration. Colours are "#rrggbb" strings, drawables resource names.
 */
public final class LenovoSetBean {
    private static final LenovoSetBean instance = new LenovoSetBean();

    /**
     * Unlike the other default_* fields it starts as null.
     */
    public String default_color;
    public String default_background = "#ffffff";
    public String default_button_drawable = "com_lenovo_lsf_btn_inter_onekey_selector_up";
    public String default_logo = "com_lenovo_lsf_onekey_pic2";
    public String actionbar_color;
    public String text_color;
    public String select_button_drawable;
    public String select_background;
    public String user_loginImage;
    /**
     * Flags initialised true here stay on unless the loaded settings set them false; the two
     * login_coo_* flags without an initialiser start false.
     */
    public boolean login_style = true;
    public boolean login_coo_phone = true;
    public boolean login_coo_mail = true;
    public boolean login_coo_sina = true;
    public boolean login_coo_qq = true;
    public boolean login_coo_google;
    public boolean login_coo_facebook;
    public boolean login_coo_msgonekey = true;
    public boolean hide_firstpage_backimg;
    public boolean is_contect_apk = true;
    public boolean savetoken_intoDB = true;
    public boolean show_uki = true;
    /**
     * Starts as an empty list rather than null.
     */
    public List<String> serialNumber = new ArrayList<String>();

    private LenovoSetBean() {
    }

    public static LenovoSetBean getLenovoSetBean() {
        return instance;
    }
}
