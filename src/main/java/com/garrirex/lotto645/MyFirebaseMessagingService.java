/*
 * Receives push data messages and, for messages from one topic, posts a notification that opens
 * the main screen. onMessageReceived takes a title, a text and an extra message from the data map,
 * with fallbacks for missing keys, and hands them to showNotification, which creates the channel
 * where needed and posts the notification.
 */
package com.garrirex.lotto645;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Every notification uses id 1005 and request code 1005 with FLAG_UPDATE_CURRENT. A new
     * notification therefore replaces the one shown, and its pending intent carries the latest msg
     * extra.
     */
    private void showNotification(String Title, String Texts, String subMsg) {
        Intent intent = new Intent(MyFirebaseMessagingService.this, LtprMain.class);
        // CLEAR_TOP with SINGLE_TOP reuses an LtprMain already in the task, which then receives
        // the intent through onNewIntent instead of a new instance being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("msg", subMsg);
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 1005, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(
                                R.drawable.pushtop_noti)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(Title)
                        .setContentText(Texts)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist from API 26. Creating a channel that already exists again
        // does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "로또당첨번호", NotificationManager.IMPORTANCE_LOW);


            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(1005, notificationBuilder.build());
    }


    private void handleNewToken(String newToken) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String strTitle;
        String strText;
        String strMsg;

        // Messages with an empty data map, such as notification-only ones, post nothing here.
        if (remoteMessage.getData().size() > 0) {
            if (remoteMessage.getData().containsKey("title")) {
                strTitle = remoteMessage.getData().get("title");
            } else {
                strTitle = "자동번호";
            }

            if (remoteMessage.getData().containsKey("text")) {
                strText = remoteMessage.getData().get("text");
            } else {
                strText = "새로운 소식이 도착하였습니다.";
            }

            // A body key overrides both the text key and the default text.
            if (remoteMessage.getData().containsKey("body")) {
                strText = remoteMessage.getData().get("body");
            }

            if (remoteMessage.getData().containsKey("msg")) {
                strMsg = remoteMessage.getData().get("msg");
            } else {
                strMsg = "새로운 소식을 확인 하세요.";
            }

            // Only messages sent to this topic produce a notification; the sender is lower-cased
            // first, so the comparison ignores case.
            if (remoteMessage.getFrom().toLowerCase().equals("/topics/lotto645noti")) {


                showNotification(strTitle, strText, strMsg);


            }

        }


    }

    @Override
    public void onNewToken(String token) {
        handleNewToken(token);
    }
}
