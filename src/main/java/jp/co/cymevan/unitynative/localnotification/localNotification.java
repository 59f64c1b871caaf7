/*
 * Schedules, cancels and prepares channels for local notifications from Unity, taking the
 * application context from UnityPlayer's current activity. sendNotification packs the content into
 * an intent aimed at NotificationReceiver and registers a broadcast PendingIntent with
 * AlarmManager. When the alarm fires, the receiver builds and posts the notification. The integer
 * key links these steps: it is the PendingIntent request code, so cancelNotification with the same
 * key finds the same alarm, and it also becomes the notification id. On Android 8.0 and later,
 * CreateChannel has to run for a channel id before notifications use that id.
 */
package jp.co.cymevan.unitynative.localnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class localNotification
{
    /**
    * 指定秒数後に通知を表示するアラームをセット
    */
    public void sendNotification(String title, String message, String ticker, long delaySec, int key, boolean isSetSmall, boolean isSetSmallColor, String channelId)
    {
        // UnityPlayer.currentActivity must be set, so this is called while the Unity activity
        // exists.
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        Intent notificationIntent = new Intent(context, NotificationReceiver.class);

        // 送信データを追加
        notificationIntent.putExtra("TITLE", title);
        notificationIntent.putExtra("MESSAGE", message);
        notificationIntent.putExtra("TICKER", ticker);
        notificationIntent.putExtra("PRIMARY_KEY", key);
        notificationIntent.putExtra("IS_SET_SMALL", isSetSmall);
        notificationIntent.putExtra("IS_SET_SMALL_COLOR", isSetSmallColor);
        notificationIntent.putExtra("CHANNEL_ID", channelId);

        // Calendar
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // For example, a call at 12:00:00 with delaySec 3600 sets the alarm for 13:00:00, and
        // delaySec is cast to int seconds first.
        now.add(Calendar.SECOND, (int)delaySec);

        // Scheduling again with the same key matches this PendingIntent, so FLAG_UPDATE_CURRENT
        // swaps in the new extras and AlarmManager replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                key,
                notificationIntent,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                        PendingIntent.FLAG_UPDATE_CURRENT
        );

        //Alarmセット
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at a wall-clock time and wakes the device, and set is inexact from API
        // 19 onward.
        am.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pendingIntent);
    }

    /**
     * 通知の解除
     */
    public void cancelNotification(int key)
    {
        Log.i("cancelNotification", "cancelNotification");
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        Intent notificationIntent = new Intent(context, NotificationReceiver.class);

        // Intent matching ignores extras, so an intent for the same receiver with the same key as
        // request code yields the scheduled PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                key,
                notificationIntent,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                        PendingIntent.FLAG_UPDATE_CURRENT
        );
        pendingIntent.cancel();

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    /**
     * Doze非搭載（API 23未満）の端末かチェック
     */
    public static boolean DozeCheck()
    {
        // Returns true below API 23, where Doze does not exist.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * 通知チャネルが必要な端末かチェック
     */
    public static boolean CheckCreateChannel()
    {
        // Notification channels exist from API 26 (Android 8.0).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 通知チャネル作成
     * @param id チャネルの識別用
     * @param name チャネルの名前
     * @param description チャネルの説明文
     */
    public static void CreateChannel(String id, String name, String description)
    {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
        // description must not be null, and an empty string leaves the channel without a
        // description.
        if (!description.equals(""))
        {
            channel.setDescription(description);
        }
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.enableVibration(true);
        // Creating a channel whose id already exists does not reset its importance or vibration
        // settings.
        mgr.createNotificationChannel(channel);
    }
}
