/*
 * Posts a "question time" notification each time a broadcast reaches this receiver; tapping it
 * opens QuizActivity. onReceive saves the context first because createNotificationChannel reads
 * it, then builds the notification on that channel and shows it under a fixed id. A new
 * notification therefore replaces one still on screen.
 */
package com.solbedor.onequestion.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.solbedor.onequestion.R;
import com.solbedor.onequestion.activity.QuizActivity;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Must match between the builder and the channel created below, or on API 26+ the notification
     * is posted to a channel that does not exist.
     */
    private String CHANNEL_ID = "QuestionNotification";
    /**
     * Set at the start of onReceive and read by createNotificationChannel, so it has to be
     * assigned before that call.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // The channel must exist before notify on API 26+. Creating it again with the same id on
        // each broadcast does not add a second channel.
        createNotificationChannel();

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID);
        notificationBuilder.setContentTitle("It's Question Time");
        notificationBuilder.setContentText("The question has just arrived, have you answered it!");
        notificationBuilder.setSmallIcon(R.drawable.app_logo_q);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo_q));

        Intent notificationIntent = new Intent(context, QuizActivity.class);
        // The fixed request code 2 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
        // broadcasts and only updates its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 2, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        notificationBuilder.setContentIntent(contentIntent);

        Notification notification = notificationBuilder.build();
        // Id 1 is fixed, so each new question notification replaces the previous one instead of
        // stacking.
        NotificationManagerCompat.from(context).notify(1, notification);

    }

    private void createNotificationChannel() {

        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Question Notification",
                    importance);
            channel.setDescription("Question Notification come at every round time");
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
