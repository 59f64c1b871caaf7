/*
 * Checks the plug-in against Robolectric's shadow AlarmManager and NotificationManager: channel
 * creation, the SDK checks, one alarm per key, cancelling, and the notification that a fired alarm
 * produces. setUp builds the launch activity before anything else, because the context is taken
 * from UnityPlayer.currentActivity. The helpers read the alarms currently scheduled and the Intent
 * that each alarm's PendingIntent saved, which is where the plug-in's extras can be inspected.
 */
package jp.co.cymevan.unitynative.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest
{
    private Context context;
    private AlarmManager alarmManager;

    @Before
    public void setUp()
    {
        // As on a device: the launch activity sets UnityPlayer.currentActivity.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        context = UnityPlayer.currentActivity.getApplicationContext();
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Returns the shadow's current list, so each call reflects any scheduling or cancelling done
     * since the last one.
     */
    private List<ScheduledAlarm> alarms()
    {
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    /**
     * The alarm's operation is the PendingIntent. Its saved Intent carries the receiver component
     * and the extras that were passed in.
     */
    private static Intent intentOf(ScheduledAlarm alarm)
    {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void createChannelSetsIdNameImportanceAndDescription()
    {
        localNotification.CreateChannel("news", "News", "Daily news");
        // An empty description is passed here; the assertion below expects it to leave the
        // channel's description null rather than "".
        localNotification.CreateChannel("quiet", "Quiet", "");

        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel news = mgr.getNotificationChannel("news");
        assertEquals("News", news.getName());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, news.getImportance());
        assertEquals("Daily news", news.getDescription());
        assertNull(mgr.getNotificationChannel("quiet").getDescription());
    }

    @Test
    public void channelsAreNeededAndDozeExistsOnSdk35()
    {
        // Both values depend on the SDK level this runs at, which the test name gives as 35.
        assertTrue(localNotification.CheckCreateChannel());
        assertFalse(localNotification.DozeCheck());
    }

    @Test
    public void sendNotificationSetsOneAlarmPerKeyWithTheNewestExtras()
    {
        // Taken before both calls, so the trigger time minus this is at least the delay.
        long before = System.currentTimeMillis();
        new localNotification().sendNotification("Old", "Old message", "Old ticker", 60, 7, false, false, "news");
        // Same key 7 as the line above. The assertions expect this call to replace the earlier
        // alarm, leaving one alarm with these extras and a 3600 s delay instead of 60 s.
        new localNotification().sendNotification("Title", "Message", "Ticker", 3600, 7, true, false, "news");

        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        long delayMs = alarm.getTriggerAtMs() - before;
        // 3600 s is 3600000 ms. The upper bound allows 10 s of slack for the time the test itself
        // takes to run.
        assertTrue(delayMs >= 3600_000 && delayMs < 3610_000);
        Intent intent = intentOf(alarm);
        assertEquals(NotificationReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("Title", intent.getStringExtra("TITLE"));
        assertEquals("Message", intent.getStringExtra("MESSAGE"));
        assertEquals("Ticker", intent.getStringExtra("TICKER"));
        assertEquals(7, intent.getIntExtra("PRIMARY_KEY", 0));
        assertTrue(intent.getBooleanExtra("IS_SET_SMALL", false));
        // The default is true, so this passes only if the extra was actually stored as false.
        assertFalse(intent.getBooleanExtra("IS_SET_SMALL_COLOR", true));
        assertEquals("news", intent.getStringExtra("CHANNEL_ID"));
    }

    @Test
    public void cancelNotificationRemovesOnlyThatKeysAlarm()
    {
        new localNotification().sendNotification("One", "1", "1", 60, 1, true, true, "news");
        new localNotification().sendNotification("Two", "2", "2", 60, 2, true, true, "news");

        // Key 1 goes, and key 2's alarm must survive, as its PRIMARY_KEY extra shows.
        new localNotification().cancelNotification(1);

        assertEquals(1, alarms().size());
        assertEquals(2, intentOf(alarms().get(0)).getIntExtra("PRIMARY_KEY", 0));
    }

    /**
     * Fires every scheduled alarm, not only the one for key, and then looks the notification up by
     * id. This relies on the key being used as the notification id.
     */
    private Notification fireAndGetShown(int key)
    {
        for (ScheduledAlarm alarm : alarms())
        {
            shadowOf(alarmManager).fireAlarm(alarm);
        }
        ShadowLooper.idleMainLooper();
        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(mgr).getNotification(key);
    }

    @Test
    public void firedAlarmShowsTheNotificationWithTheAppsIconsAndColour()
    {
        new localNotification().sendNotification("Title", "Message", "Ticker", 60, 5, true, true, "news");
        Notification shown = fireAndGetShown(5);

        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Message", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Ticker", shown.tickerText);
        assertEquals("news", shown.getChannelId());
        // Expected icon when the small-icon flag is true, as opposed to the app icon checked
        // further down.
        assertEquals(0x7f060023, shown.getSmallIcon().getResId());
        assertEquals(0xFFEF6C00, shown.color);
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping the notification opens the Unity launch activity.
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        new localNotification().sendNotification("Plain", "Plain", "Plain", 60, 6, false, false, "news");
        Notification plain = fireAndGetShown(6);
        // With both flags false, the icon and colour fall back to the app's own icon and the
        // framework's darker_gray.
        assertEquals(context.getApplicationInfo().icon, plain.getSmallIcon().getResId());
        assertEquals(context.getColor(android.R.color.darker_gray), plain.color);
    }
}
