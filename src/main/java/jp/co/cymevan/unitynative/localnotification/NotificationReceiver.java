/*
 * Builds and posts a local notification when the alarm broadcast scheduled by
 * localNotification.sendNotification arrives. The extra keys read here must match the keys that
 * sendNotification puts into the intent. Tapping the notification opens the app's launch activity,
 * and the large icon is the app icon. The small icon and accent color come from the resources
 * named small_icon and small_icon_color when the flags ask for them, and otherwise from the app
 * icon and the platform dark gray. The scheduling key becomes the notification id, so a later
 * notification with the same key replaces the one shown.
 */
package jp.co.cymevan.unitynative.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public class NotificationReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Bundleからデータを取出
        String title = intent.getStringExtra("TITLE");
        String message = intent.getStringExtra("MESSAGE");
        String ticker = intent.getStringExtra("TICKER");
        // A missing PRIMARY_KEY falls back to 0, which is then used as the notification id.
        int primaryKey = intent.getIntExtra("PRIMARY_KEY", 0);
        boolean isSetSmall = intent.getBooleanExtra("IS_SET_SMALL", false);
        boolean isSetSmallColor = intent.getBooleanExtra("IS_SET_SMALL_COLOR", false);
        // On Android 8.0 and later this id must name a channel that already exists, for example
        // one made by CreateChannel.
        String channelId = intent.getStringExtra("CHANNEL_ID");

        // ContentIntent
        // Request code 0 with FLAG_UPDATE_CURRENT gives every notification one shared tap intent,
        // which opens the app's launch activity.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                        PendingIntent.FLAG_UPDATE_CURRENT
        );

        // largeIcon
        PackageManager pm = context.getPackageManager();
        // If the app's own package info cannot be read, the method returns without posting
        // anything.
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        int appIconId = appInfo.icon;
        // decodeResource returns null when the icon resource cannot be decoded to a bitmap.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), appIconId);

        // Notification
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
        b.setContentIntent(contentIntent);
        b.setTicker(ticker);
        b.setContentTitle(title);
        b.setContentText(message);
        b.setLargeIcon(largeIcon);
        b.setWhen(System.currentTimeMillis());

        String pkgName = context.getPackageName();
        if (isSetSmall)
        {
            try
            {
                // The drawable is looked up by name in the app package at run time, and
                // getIdentifier returns 0 when no such name exists.
                b.setSmallIcon(context.getResources().getIdentifier("small_icon", "drawable", pkgName));
            }
            catch (Exception e)
            {
                b.setSmallIcon(appInfo.icon);
            }
        }
        else
        {
            b.setSmallIcon(appInfo.icon);
        }
        if (isSetSmallColor)
        {
            try
            {
                // If no color named small_icon_color exists, the id is 0 and getColor throws
                // Resources.NotFoundException, which the catch turns into the gray fallback.
                b.setColor(ContextCompat.getColor(context, context.getResources().getIdentifier("small_icon_color", "color", pkgName)));
            }
            catch (Exception e)
            {
                b.setColor(ContextCompat.getColor(context, android.R.color.darker_gray));
            }
        }
        else
        {
            b.setColor(ContextCompat.getColor(context, android.R.color.darker_gray));
        }

        // On Android 8.0 and later, the channel's settings control sound and vibration in place of
        // these defaults.
        b.setDefaults(Notification.DEFAULT_ALL);
        b.setAutoCancel(true);    // 背景タップ時に消える様にする

        // 通知を表示
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(primaryKey, b.build());
    }
}
