/*
 * Receives Firebase Cloud Messaging data messages and turns those of type "news" into a system
 * notification. Tapping the notification opens NewsActivity, which gets the text under the extra
 * key "news". The notification always uses channel "1", request code 0 and notification ID 0, so
 * each new news message replaces the previous one.
 */
package co.dalnetro.iptv.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import co.dalnetro.iptv.ui.activities.NewsActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import sy.zad.iptv.R;

public class AppFirebaseMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Only data payloads are handled; a message without data entries does nothing here.
        if (remoteMessage.getData().size() > 0) {
            // Branches on the "type" entry; types other than "news" are dropped.
            switch (remoteMessage.getData().get("type")) {
                case "news":
                    showNotification(
                            remoteMessage.getData().get("news"), "news", NewsActivity.class);
                    break;
            }
        }
    }

    private void showNotification(String message, String type, Class activity)
    {
        Intent intent = new Intent(this, activity);
        // The extra key is the type string, so the receiving activity reads the message under
        // "news".
        intent.putExtra(type, message);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With a fixed request code of 0 and FLAG_UPDATE_CURRENT, a new notification overwrites
        // the extras of the existing pending intent; FLAG_ONE_SHOT lets it be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Channel ID "1" must match the channel created below, or Android O and later will not
        // show the notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "1")
                .setSmallIcon(R.drawable.quote)
                .setContentTitle(getString(R.string.new_notification))
                .setContentText(Html.fromHtml(message))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; creating a channel again with the same
        // ID is allowed, so doing it on every message works.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel("1",
                    getString(R.string.new_notification), NotificationManager.IMPORTANCE_DEFAULT));
        // The fixed ID 0 means only one news notification is shown at a time.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
