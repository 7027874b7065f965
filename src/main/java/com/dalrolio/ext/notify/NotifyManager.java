/*
 * Schedules and shows local notifications through AlarmManager and this receiver. sendNotify packs
 * the id and texts into an explicit intent aimed at this class and sets a wakeup alarm; onReceive
 * then builds an auto-cancelling notification under the same id, whose tap starts BattleAlert in a
 * new task. The one integer id ties the alarm's PendingIntent, the notification and its tap intent
 * together, which is how cancleNotify finds both.
 */
package com.dalrolio.ext.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrolio.ram.BattleAlert;

/**
 * Local notifications: sendNotify sets an alarm, and this receiver (declared in the manifest, so it
 * also runs when the app is closed) shows the notification when it fires. Tapping it opens
 * BattleAlert.
 */
public class NotifyManager extends BroadcastReceiver {

    /**
     * PendingIntents match on request code and intent, not extras, so one id always gives the same
     * alarm; FLAG_UPDATE_CURRENT swaps in the new extras, so a second sendNotify with an id
     * replaces the first one's texts and time.
     */
    private static PendingIntent alarm(Context context, int id, Intent intent) {
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void sendNotify(Context context, int id, String tickerText, String title, String message, int delay) {
        Intent intent = new Intent(context, NotifyManager.class);
        intent.putExtra("id", id);
        intent.putExtra("ticker", tickerText);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // delay is in seconds; multiplying by 1000L avoids int overflow past about 24 days, and 60
        // gives now + 60000 ms.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000L, alarm(context, id, intent));
    }

    public static void cancleNotify(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A fresh intent without extras still matches the scheduled one, since extras are ignored
        // in matching; a notification already shown under the id is removed as well.
        alarmManager.cancel(alarm(context, id, new Intent(context, NotifyManager.class)));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 0 is used when the extra is missing.
        int id = intent.getIntExtra("id", 0);
        Intent open = new Intent(context, BattleAlert.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setTicker(intent.getStringExtra("ticker"))
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"))
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
