/*
 * Wraps Amazon Pinpoint push setup for the app as a lazily created singleton. init must be called
 * first with a Context, since every Pinpoint call reads the static context. The first call that
 * needs the PinpointManager builds it, attaching an AWSAppLevelOptOutProvider and registering the
 * Firebase token; later calls reuse it and only refresh the endpoint profile. customEndPointID
 * writes the UniqueId that the opt-out provider reads, so it must run before any opt-out flag can
 * be stored. updateDeviceInfo pushes user, contact, device and location attributes to the current
 * endpoint.
 */
package com.lenovo.linkapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.targeting.TargetingClient;
import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfile;
import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfileUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lenovo.linkapp.model.LocationModel;
import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.NetworkUtils;

import java.util.Arrays;
import java.util.TimeZone;

public class AWSUtils {
    /**
     * Static, so every user of the singleton shares the context set by init; it stays null until
     * init runs.
     */
    private static Context context;
    /**
     * Created on first demand by initPinpointManager and never reset afterwards.
     */
    private PinpointManager pinpointManager = null;

    private AWSUtils(){

    }

    /**
     * An instance method that sets the static context; call it on getInstance() before any other
     * method.
     */
    public void init (Context context) {
        AWSUtils.context = context;
    }

    /**
     * Builds the manager on the first call; on later calls it keeps the existing manager and only
     * re-syncs the stored opt-out flag and the endpoint profile, then logs the provider,
     * notification and opt-out state.
     */
    private void initPinpointManager() {
        if (pinpointManager == null) {
            final AWSConfiguration awsConfiguration = new AWSConfiguration(context);
            // Initialization reports back through the callback, which only logs; the Pinpoint
            // configuration below is built right after this call returns, without waiting for
            // onResult.
            AWSMobileClient.getInstance().initialize(context, awsConfiguration, new  Callback<UserStateDetails>() {
                @Override
                public void onResult(UserStateDetails userStateDetails) {
                    Logger.d2file("---aws---AWSMobileClient init success ");
                }

                @Override
                public void onError(Exception e) {
                    Logger.d2file("---aws---AWSMobileClient init faild");
                }
            });
            PinpointConfiguration pinpointConfiguration = new PinpointConfiguration(context, AWSMobileClient.getInstance(),awsConfiguration);
            AWSAppLevelOptOutProvider awsAppLevelOptOutProvider = new AWSAppLevelOptOutProvider(context);
            // Reads the stored opt-out flag and writes it back under the current UniqueId before
            // the provider is handed to Pinpoint.
            awsAppLevelOptOutProvider.setStatus(awsAppLevelOptOutProvider.isOptedOut());
            pinpointConfiguration.withAppLevelOptOutProvider(awsAppLevelOptOutProvider);
            pinpointManager = new PinpointManager(pinpointConfiguration);
            //获取token做的注册，确保aws能接到消息推送
            try {
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                Logger.d2file("---aws--- token----->" + refreshedToken);
                pinpointManager.getNotificationClient().registerDeviceToken(refreshedToken);
            }catch (Exception e) {
                Logger.e(e.toString());
            }
            TargetingClient targetingClient = pinpointManager.getTargetingClient();
            // Sends the endpoint profile to Pinpoint so the registered token and opt-out state
            // take effect.
            targetingClient.updateEndpointProfile();

            if (pinpointManager.getPinpointContext().getPinpointConfiguration().getAppLevelOptOutProvider() == null) {
                Logger.d2file("---aws-- provider == null ");
            } else {
                Logger.d2file("---aws-- provider value : " + pinpointManager.getPinpointContext().getPinpointConfiguration().getAppLevelOptOutProvider().isOptedOut());
            }
            Logger.d2file("---aws-- areAppNotificationEnable :" + pinpointManager.getPinpointContext().getNotificationClient().areAppNotificationsEnabled());
            Logger.d2file("---aws-- getOptOut :" + targetingClient.currentEndpoint().getOptOut());
        } else {
            // A fresh provider over the same preferences file; the manager keeps the provider it
            // was built with, which reads the same stored flag.
            AWSAppLevelOptOutProvider awsAppLevelOptOutProvider = new AWSAppLevelOptOutProvider(context);
            awsAppLevelOptOutProvider.setStatus(awsAppLevelOptOutProvider.isOptedOut());
            TargetingClient targetingClient = pinpointManager.getTargetingClient();
            targetingClient.updateEndpointProfile();

            if (pinpointManager.getPinpointContext().getPinpointConfiguration().getAppLevelOptOutProvider() == null) {
                Logger.d2file("---aws--2 provider == null ");
            } else {
                Logger.d2file("---aws--2 provider value : " + pinpointManager.getPinpointContext().getPinpointConfiguration().getAppLevelOptOutProvider().isOptedOut());
            }
            Logger.d2file("---aws--2 areAppNotificationEnable :" + pinpointManager.getPinpointContext().getNotificationClient().areAppNotificationsEnabled());
            Logger.d2file("---aws--2 getOptOut :" + targetingClient.currentEndpoint().getOptOut());
        }
    }

    /**
     * Holder idiom: the single instance is created when AWSUtilsHolder is first loaded, on the
     * first getInstance call.
     */
    public static AWSUtils getInstance () {
        return AWSUtilsHolder.AWS_UTILS;
    }

    /**
     * Attributes are added to the targeting client and only sent by updateEndpointProfile at the
     * end; the phone attribute is always sent as a one-element list holding an empty string.
     */
    public void updateDeviceInfo (String userid) {
        if (pinpointManager == null) {
            initPinpointManager();
        }
        TargetingClient targetingClient = pinpointManager.getTargetingClient();
        EndpointProfile endpointProfile = targetingClient.currentEndpoint();
        EndpointProfileUser user = new EndpointProfileUser();
        user.setUserId(userid);
        endpointProfile.setUser(user);
        String email = LenovoIDApi.getUserName(context);
        targetingClient.addAttribute("phone", Arrays.asList(""));
        targetingClient.addAttribute("email", Arrays.asList(email));
        targetingClient.addAttribute("device_mac", Arrays.asList(NetworkUtils.getLocalMacAddress()));
        targetingClient.addAttribute("timezone_id",Arrays.asList(TimeZone.getDefault().getID()));
        // Location fields come from NetWorkUtils.getLocation and are each sent as a one-element
        // list.
        LocationModel locationModel = NetWorkUtils.getLocation(context);
        targetingClient.addAttribute("state", Arrays.asList(locationModel.getState()));
        targetingClient.addAttribute("latitude",Arrays.asList(locationModel.getLatitude()));
        targetingClient.addAttribute("longitude",Arrays.asList(locationModel.getLongitude()));
        targetingClient.addAttribute("country",Arrays.asList(locationModel.getCountry()));
        if (pinpointManager.getPinpointContext().getPinpointConfiguration().getAppLevelOptOutProvider() == null) {
            Logger.d2file("---aws-- provider == null ");
        } else {
            Logger.d2file("---aws-- provider value : " + pinpointManager.getPinpointContext().getPinpointConfiguration().getAppLevelOptOutProvider().isOptedOut());
        }
        Logger.d2file("---aws-- areAppNotificationEnable :" + pinpointManager.getPinpointContext().getNotificationClient().areAppNotificationsEnabled());
        Logger.d2file("---aws-- getOptOut :" + targetingClient.currentEndpoint().getOptOut());
        targetingClient.updateEndpointProfile();
        Logger.d2file("---aws---endpointId----->" + targetingClient.currentEndpoint().toString());
    }

    /**
     * Derives the endpoint id from uniqueId joined with the local MAC address, passed through
     * MD5.toHexString. Only the first stored value is kept, so later calls with another uniqueId
     * just log the existing id.
     */
    public void customEndPointID (String uniqueId) {
        String temp = uniqueId + NetworkUtils.getLocalMacAddress();
        String id = MD5.toHexString(temp.getBytes());
        SharedPreferences preferences = context.getSharedPreferences(ConfigInfo.AWS_APP_ID + "515d6767-01b7-49e5-8273-c8d11b0f331d", Context.MODE_PRIVATE);
        String id1 = preferences.getString("UniqueId","");
        if (TextUtils.isEmpty(id1)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("UniqueId", id);
            editor.commit();
        } else {
            Logger.d2file("---aws---id ; "  + id1);
        }
    }

    /**
     * 判断当前用户是否接收到app的通知
     */
    public  boolean getAWSNotificationStatus () {
        // Lazily builds the manager so the status can be read before anything else has set
        // Pinpoint up.
        if (pinpointManager == null) {
            initPinpointManager();
        }
        Logger.d("--aws----status :" + pinpointManager.getPinpointContext().getNotificationClient().areAppNotificationsEnabled());
        return pinpointManager.getPinpointContext().getNotificationClient().areAppNotificationsEnabled();
    }

    /**
     * A true status stores "opted out", because the provider returns this flag from isOptedOut.
     * initPinpointManager then re-syncs the endpoint so Pinpoint sees the change. Nothing is
     * stored until customEndPointID has set UniqueId.
     */
    public void setAWSnotificationStatus (boolean status) {
        AWSAppLevelOptOutProvider provider = new AWSAppLevelOptOutProvider(context);
        provider.setStatus(status);
        initPinpointManager();

    }

    /**
     * Reads the endpoint's opt-out value: only NONE gives true, while an empty value, ALL or any
     * other value gives false.
     */
    public boolean checkSystemNotificationEnable () {
        boolean status;
        if (pinpointManager == null) {
            initPinpointManager();
        }
        if (pinpointManager.getPinpointContext().getPinpointConfiguration().getAppLevelOptOutProvider() == null) {
            Logger.d2file("---aws-- provider value == null");
        } else {
            Logger.d2file("---aws-- provider value : " + pinpointManager.getPinpointContext().getPinpointConfiguration().getAppLevelOptOutProvider().isOptedOut());
        }
            String optStatus = pinpointManager.getTargetingClient().currentEndpoint().getOptOut();
            if (TextUtils.isEmpty(optStatus)) {
                status = false;
            } else {
                if (optStatus.equals("NONE")) {
                    status = true;
                } else if (optStatus.equals("ALL")){
                    status = false;
                } else {
                    status = false;
                }
            }
            return status;
    }

    /**
     * Class initialization runs once, so the instance is created once without explicit locking.
     */
    private static class AWSUtilsHolder{
        private final static AWSUtils AWS_UTILS = new AWSUtils();
    }
}
