package com.lenovo.linkapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.linkapp.activity.WebMainURLActivity;
import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.service.AsyncWorker;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SecurityIntentBuilder;

import java.io.File;

public class H5PageUtil {

    final static String ADD_DEVICE_H5_PAGE = "/add.html";

    public static void showH5Page4AddDevice(Activity context, String gadgetTypeId, String isPhysical) {
        String uri = getUrl4SpecialDev(gadgetTypeId, isPhysical) + ADD_DEVICE_H5_PAGE;
        Logger.e("showH5Page4AddDevice------" + uri);
        showUrl(context, uri, "");
    }



    /**
     * Opens createGroupInformation.html in the device type's folder and passes along the selected
     * gadget ids.
     */
    public static void showH5Page4CreateGroup(Activity activity, String gadgetTypeId, String[] gadgetIds) {
        String uri = getUri(gadgetTypeId);
        showUrl_(activity, uri, gadgetIds);
    }


    private static void showUrl_(Activity context, String uri, String[] gadgetIds) {
        Intent intent = new SecurityIntentBuilder(context, WebMainURLActivity.class)
                .put("URL", uri).put("gadgetIds", gadgetIds)
                .put("isNativeCreateGroup", true).build();
        // The launch is skipped when no activity is given.
        if (context != null) {
            context.startActivity(intent);
        }
    }

    private static void showUrl(Activity context, String uri, String gadget_id) {
        UIUtils uiUtils = new UIUtils();
        Bundle bundle = new Bundle();
        bundle.putString("URL", uri);
        bundle.putString("gadget_id", gadget_id);
        uiUtils.gotoActivity(context, bundle, WebMainURLActivity.class);

    }

    /**
     * 显示设备详情的H5页面
     *
     * @param context
     * @param type
     * @param gadgetInfo
     */

    public static void showDetailPageByH5(Activity context, String type, final GadgetInfo gadgetInfo) {
        // Only the second argument shapes the URL, so the folder is the gadget's type id, and type
        // is used only for the statistics check.
        String uri_Webpage = getUrl4SpecialDev(type, gadgetInfo.getGadgetTypeID());
        // 0x0D10 为 PE，进入时上报统计
        if (type.equals("0x0D10")){
            Commander.updateStatisticsInfo("PE","19","PE","PE",null);
        }
        // For example, gadget id "42" gives .../<type id>/index.html?gadget_id=42.
        String url_ = uri_Webpage + File.separator + "index.html?gadget_id=" + gadgetInfo.getId();

            String localPageFilePath = ConfigInfo.H5_PLUG_FILEPATH + File.separator + gadgetInfo.getGadgetTypeID() + File.separator + "index.html";
            // The existence check uses the plain file path with backslashes and ".." removed, not
            // the URL.
            localPageFilePath = localPageFilePath.replace("\\", "").replace("..", "");
            File file = new File(localPageFilePath);
            try {
                if (file.exists()) {
                    Logger.e("showDetailPageByH5-->" + url_);
                    showUrl(context, url_, gadgetInfo.getId());
                } else {
                    // When index.html is missing the page is not opened. Instead, the folder's
                    // contents are written to the file log on a background thread.
                    AsyncWorker.getInstance().postInSingleThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                File[] files = new File(ConfigInfo.H5_PLUG_FILEPATH + File.separator + gadgetInfo.getGadgetTypeID()).listFiles();
                                StringBuilder stringBuilder = new StringBuilder();

                                for (File file: files) {
                                    stringBuilder.append("\n" + file.getAbsolutePath());
                                }

                                Logger.i2file("H5PageDetail-->" + stringBuilder.toString());
                            } catch (Exception e) {
                                Logger.i2file("H5PageDetail-Exception->" + e.getMessage());
                            }


                        }
                    });
                }

            } catch (Exception e) {
                Logger.e(e.toString());
            }
    }

    private static String getUrl4SpecialDev(String gadgetId, String dev_type) {
        return "file:///" + ConfigInfo.H5_PLUG_FILEPATH + File.separator + dev_type;
    }

    private static String getUri(String devType) {
        return "file:///" + ConfigInfo.H5_PLUG_FILEPATH + File.separator + devType + File.separator + "createGroupInformation.html";
    }
}
