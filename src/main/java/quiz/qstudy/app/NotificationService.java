/*
 * Shows each incoming push message as a status-bar notification that opens HomeActivity when
 * tapped, then appends its title and body to a JSON list kept in the "notifications" preferences.
 * onMessageReceived posts the notification first and calls storeNotification last, so the stored
 * history grows by one entry per message handled.
 */
package quiz.qstudy.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import quiz.qstudy.app.Models.Notification;

public class NotificationService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {

        super.onMessageReceived(message);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        /*Setting up Notification channels for android O and above
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a notification appears only if its channel exists; creating a
            // channel whose id already exists updates it rather than adding a second one.
            NotificationChannel notificationChannel = new NotificationChannel("YOUR_CHANNEL_ID", "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
            // to set channels used by application while its activated
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "YOUR_CHANNEL_ID")
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(message.getNotification().getTitle())//title of notification
                .setContentText(message.getNotification().getBody())//body message
                .setAutoCancel(true);// clears notification from the tray
        /*
         * tapping the notification opens HomeActivity
         * */
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
        // Every notification is posted with id 0, so a new message replaces the one already in the
        // tray instead of stacking.
        mNotificationManager.notify(0, notificationBuilder.build());

        Log.d("NotificationService", "onMessageReceived");

        storeNotification(message.getNotification().getTitle(), message.getNotification().getBody());
    }

    /**
     * The stored JSON array is parsed, the new entry is appended at the end, and the whole array
     * is written back under "data". Nothing is removed here.
     */
    void storeNotification(String title, String message) {

        SharedPreferences sharedPreferences = getSharedPreferences("notifications", Context.MODE_PRIVATE);

        ArrayList<Notification> notifications = new ArrayList<>();

        // "-" marks that no history is saved, so the first message starts from the empty list
        // above and leaves a one-element array.
        if (!sharedPreferences.getString("data", "-").equals("-")) {
            notifications = new Gson().fromJson(sharedPreferences.getString("data", ""), new TypeToken<ArrayList<Notification>>() {
            }.getType());
        }

        Notification notification = new Notification();

        notification.setTitle(title);
        notification.setMessage(message);

        notifications.add(notification);

        sharedPreferences.edit().putString("data", new Gson().toJson(notifications)).commit();

    }
}
