/*
 * Drives the plug-in end to end under Robolectric and prints each notification that ends up shown.
 * It launches the activity, creates a channel when one is needed, schedules three notifications
 * and cancels one. It then fires every alarm and reads what the notification manager holds. The
 * order matters: the context comes from UnityPlayer.currentActivity, which is set only once the
 * activity is set up, and the manager is read only after the main looper has run the fired alarms'
 * work.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import jp.co.cymevan.unitynative.localnotification.localNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does Unity's part under Robolectric and prints the notifications shown; run with
 * mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void run()
    {
        // Android launches the app; the launch activity sets UnityPlayer.currentActivity.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Would throw a NullPointerException if the activity had not been set up first, since
        // currentActivity stays null until then.
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        // Unity's C# side calls the plug-in.
        if (localNotification.CheckCreateChannel())
        {
            localNotification.CreateChannel("daily", "Daily", "Daily reminders");
        }
        localNotification plugin = new localNotification();
        // Arguments are title, message, ticker, delay in seconds, key, custom small icon, custom
        // colour and channel. The test's 3600 gives an alarm 3600000 ms ahead.
        plugin.sendNotification("Good morning", "A new day has begun", "Morning", 60, 1, true, true, "daily");
        plugin.sendNotification("Reminder", "Time to check in", "Reminder", 120, 2, true, false, "daily");
        // With both flags false, this one falls back to the app's own icon and the framework's
        // darker_gray colour.
        plugin.sendNotification("Evening", "The day is ending", "Evening", 180, 3, false, false, "daily");
        // Removes only key 2's alarm, so keys 1 and 3 are left to print.
        plugin.cancelNotification(2);

        // The alarms' time comes.
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Fires each alarm at once, whatever its trigger time, so no clock needs advancing.
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms())
        {
            shadowOf(am).fireAlarm(alarm);
        }
        // Runs the work the fired alarms queued on the main looper, so the receiver has posted its
        // notifications before they are read.
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : nm.getActiveNotifications())
        {
            Notification n = shown.getNotification();
            // The colour is printed as eight hex digits of ARGB. "opens" is the activity class
            // that the content intent launches.
            System.out.printf("id=%d title=%s message=%s channel=%s smallIcon=%s color=#%08X opens=%s%n",
                    shown.getId(),
                    n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TEXT),
                    n.getChannelId(), context.getResources().getResourceEntryName(n.getSmallIcon().getResId()),
                    n.color, shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
