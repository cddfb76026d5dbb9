/*
 * Turns FCM data messages into system notifications. onMessageReceived reads the pinpoint.* keys
 * of the data payload and calls sendSimpleNotification. That method picks what a tap opens,
 * fetches an optional large image through getBitMapByUrl, and posts through a channel on API 26
 * and up or through the compat builder below that.
 */
package com.lenovo.linkapp.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.HomePageActivity;
import com.lenovo.linkapp.notification.NotificationDetailActivity;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private String TAG = "PushLog";
    //推送的应用信息
    private String loadUrl, imageUrl;
    /**
     * openApp, imageUrl and loadUrl are written by onMessageReceived and then read by
     * sendSimpleNotification, so a message's values must be set before its notification is built.
     */
    private boolean openApp;

    /**
     * 远程消息分两种情况：一种是可展示的notification消息，即系统直接收到消息时直接弹出
     * 另一种是data消息，这种消息直接送到我们的app中，app需要创建Notification用来弹出。如果需要自定义通知则使用这种方式
     *
     * @param remoteMessage
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "-----onMessageReceived------->" + remoteMessage.getFrom());
        Log.e(TAG, "------>remoteMessage------->" + remoteMessage.toString());
        Logger.d2file("---aws---------onMessageReceived------->" + remoteMessage.getFrom());
        Logger.e2file("---aws---------remoteMessage------>" + remoteMessage.toString());
        // check if message contains data paload.
        if (remoteMessage.getData().size() > 0) {
            // app自定义的key-value都在paload中
            Log.e(TAG, "  Message data paload---->" + remoteMessage.getData());
            Logger.d2file("---aws---- message data paload--->" + remoteMessage.getData());

        }
        // Messages without a data payload post nothing here, because only the data keys below
        // drive the notification.
        if (remoteMessage.getData().isEmpty()) {
            return;
        }
        // 点击通知时是否打开主页
        openApp = Boolean.valueOf(remoteMessage.getData().get("pinpoint.openApp"));
        // Absent keys come back as null. The openApp line above yields false for a missing key or
        // for any text other than "true" (case ignored), so such messages open the detail page.
        String title = remoteMessage.getData().get("pinpoint.notification.title");
        String body = remoteMessage.getData().get("pinpoint.notification.body");
        String smallImageUrt = remoteMessage.getData().get("pinpoint.notification.imageSmallIconUrl");
        imageUrl = remoteMessage.getData().get("pinpoint.notification.imageUrl");
        String iconImageUrl = remoteMessage.getData().get("pinpoint.notification.imageIconUrl");
        loadUrl = remoteMessage.getData().get("pinpoint.url");
        // A notification is posted for every message that carries a data payload.
        sendSimpleNotification(body, title);

    }

    @Override
    public void onNewToken(String s) {
        Log.e(TAG, "-----onNewToken------>" + s);
        Logger.d2file("---aws----onNewToken----->" + s);
    }


    @TargetApi(26)
    public void sendSimpleNotification(String body, String title) {
        Logger.d2file("---aws----openapp----->" + openApp);
        Intent notificationIntent;
        // When openApp is true, the home page opens with no extras; otherwise the detail page
        // receives the link URL and the title.
        if (openApp) {
            notificationIntent = new Intent(this, HomePageActivity.class);
        } else {
            notificationIntent = new Intent(this, NotificationDetailActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A time-based action, together with the random request code below, keeps each intent
            // distinct, so FLAG_UPDATE_CURRENT does not overwrite the link and title extras of a
            // notification still on screen.
            notificationIntent.setAction(String.valueOf(System.currentTimeMillis()));
            Bundle bundle = new Bundle();
            bundle.putString("linkUrl", loadUrl);
            bundle.putString("title", title);
            notificationIntent.putExtras(bundle);
        }
        int requestID = new SecureRandom().nextInt();
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestID,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // ring of your notification sound
        Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // manager of the system notification service is aware of all system notifications
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);


        Notification notification;
        // Casting the millisecond clock to int keeps its low 32 bits; two posts in the same
        // millisecond share an id, and the second replaces the first.
        int notificationId = (int) System.currentTimeMillis();
        Bitmap bitmap = null;
        // The image is downloaded before posting, so a slow server delays the notification; a
        // failed download gives the logo instead.
        if (!TextUtils.isEmpty(imageUrl)) {
            bitmap = getBitMapByUrl(imageUrl);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // All notifications share one channel; creating an existing channel again changes
            // nothing.
            String channelId = "link";
            // From API 26 the channel, not the builder, sets the alert level, and IMPORTANCE_LOW
            // shows the notification without sound.
            NotificationChannel channel = new NotificationChannel(channelId, "link", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.app_notification_icon)
                    .setChannelId(channelId)
                    .setLargeIcon(bitmap)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(notificationUri)
                    .setContentIntent(contentIntent)
                    .build();

        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(notificationUri)
                    .setLargeIcon(bitmap)
                    .setSmallIcon(R.drawable.app_notification_icon)
                    .setContentIntent(contentIntent);

            notification = builder.build();
        }

        Logger.e("aws notificatin ID :" + notificationId);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Called when FCM has discarded pending messages; this override only defers to the base class.
     */
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }


    private Bitmap getBitMapByUrl(String urlpath) {
        Bitmap map = null;
        InputStream in = null;
        try {
            URL url = new URL(urlpath);
            if (urlpath.startsWith("http://")) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.connect();
                in = httpURLConnection.getInputStream();

            } else if (urlpath.startsWith("https://")) {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.connect();
                in = httpsURLConnection.getInputStream();
            }
            if (in != null) {
                map = BitmapFactory.decodeStream(in);
                // Returning inside try still runs the finally block, which closes the stream.
                return map;
            } else {
                map = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            }

        } catch (MalformedURLException e) {
            map = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        } catch (IOException e) {
            map = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
