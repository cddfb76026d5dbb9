package com.lenovo.linkapp.util;

import android.os.Environment;

import java.io.File;

/**
 * App-wide constants: page titles handed to PrivacyActivity, the URLs those titles load, intent
 * extra and preference keys, and a few paths and flags that the app changes at run time.
 */
public class ConfigInfo {

    /**
     * Titles passed as the "title" extra of PrivacyActivity. They are keys, compared as they are,
     * so each must be distinct. HELP_TIPS and HELP_FAQ are also the texts of R.string.help_tips and
     * R.string.help_faq, which HelpActivity passes.
     */
    public static final String CHECK_UPDATE_TITLE = "check_update";
    public static final String LENOVO_HELP = "customer_care";
    public static final String TWITTER = "twitter";
    public static final String FACEBOOK = "facebook";
    public static final String SETTING_HELP = "setting_help";
    public static final String FIRST_ACCEPT_STATEMENT = "first_accept_statement";
    public static final String HELP_TIPS = "Tips";
    public static final String HELP_FAQ = "FAQ";

    public static final String USER_AGREEMENT_URL = "https://server1.example/agreement/user_agreement.html";
    public static final String PRODUCT_STATEMENT_URL = "https://server1.example/agreement/privacy_statement.html";
    public static final String CHECK_UPDATE_URL = "https://server1.example/app/android/update.html";
    public static final String OPEN_CODE_SOURCE_URL = "https://server1.example/app/android/open_source.html";

    /**
     * Intent extra keys for the gadget whose plugin is opened.
     */
    public static final String GADGET_CLASS_ID = "gadget_class_id";
    public static final String GADGET_TYPE_ID = "gadget_type_id";
    public static final String GADGET_NAME = "gadget_name";

    /**
     * Preference key: whether the time-zone data still has to be loaded.
     */
    public static final String INIT_TIMEZONE_DATA = "init_timezone_data";

    /**
     * Prefix of the preferences file the analytics client and its opt-out provider share.
     */
    public static final String AWS_APP_ID = "aws_pinpoint_";

    /**
     * The profile tab shows the banner strip.
     */
    public static final boolean BANNER_SHOULD_BE_SHOW = true;

    /**
     * Folder where the SDK keeps the downloaded gadget type list.
     */
    public static String GADGET_ZIP_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Link_GadgetType";

    /**
     * Root of the unzipped H5 plugins and of the room wallpapers. BaseApplication points both at
     * the app's files folder at start-up.
     */
    public static String H5_PLUG_FILEPATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Link_H5plugin";
    public static String ROOM_WALLPAPER_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Name of the room being edited, kept while its edit screen is open.
     */
    public static String CURRENT_ROOM_NAME = "";

    /**
     * Set when a new push token has to be sent to the server with the next app information.
     */
    public static boolean SEND_FCMID_TO_SERVER = false;
}
