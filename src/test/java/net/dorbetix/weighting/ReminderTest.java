/*
 * Checks the daily weight reminder: the hour stored under pref_key_reminder decides when
 * Utils.scheduleAlarm sets an exact wake-up alarm, and that alarm's broadcast posts a notification
 * that opens MainActivity. Before each test the first launch is set to now. Tests fire the alarm's
 * PendingIntent directly, read the posted notification from the shadow NotificationManager, and
 * inspect the type and trigger time of the next scheduled alarm. Hour 0 stands for no reminder and
 * leaves no alarm.
 */
package net.dorbetix.weighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import net.dorbetix.weight.loss.tracker.R;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void pastTheIntro() {
        SettingsFragment.setFirstLaunch(context, System.currentTimeMillis());
    }

    @Test
    public void alarmPostsTheReminderThatOpensTheApp() throws Exception {
        // Pounds are set before scheduling; the unit picks the lb icon on the posted notification.
        setHour(8);
        SettingsFragment.setUnits(context, "lb");
        Utils.scheduleAlarm(context);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.isAllowWhileIdle());

        // Sending the operation delivers the alarm's broadcast as the system would; idle then lets
        // the receiver's work on the main looper finish.
        alarm.operation.send();
        Screen.idle();
        // Id 1 is the notification id the reminder is posted under.
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("reminders", posted.getChannelId());
        assertEquals("Weighting", shadowOf(posted).getContentTitle().toString());
        assertEquals("Time to log your weight", shadowOf(posted).getContentText().toString());
        assertEquals(R.drawable.ic_reminder_lb, posted.icon);
        // Posting the reminder also schedules a new alarm in the future, so the reminder sets
        // itself up again.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());

        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("from_reminder", false));
        // Opening the app from the reminder's intent cancels notification 1.
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertEquals(null, shadowOf(notifications).getNotification(1));
    }

    @Test
    public void alarmIsTodayBeforeTheHourTomorrowFromItAndCancelledWhenDisabled() {
        Calendar now = Calendar.getInstance();
        // For hours 1 to 23 the alarm goes to today while the current hour is earlier and to
        // tomorrow once it is equal or later; at 14:xx, hour 9 gives 1 and hour 20 gives 0.
        for (int hour = 1; hour < 24; hour++) {
            setHour(hour);
            Utils.scheduleAlarm(context);
            assertEquals(now.get(Calendar.HOUR_OF_DAY) >= hour ? 1 : 0, daysFromToday(hour));
            // With true, the alarm lands on the next day even when the hour is still ahead today.
            Utils.scheduleAlarm(context, true);
            assertEquals(1, daysFromToday(hour));
        }
        // Hour 0 leaves no alarm at all, so scheduling with it also cancels the one set in the
        // loop.
        setHour(0);
        Utils.scheduleAlarm(context);
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void notificationIconFollowsTheUnit() {
        // Units are left unset here, and the default gives the kg icon.
        new ReminderReceiver().onReceive(context, new Intent());
        assertEquals(R.drawable.ic_reminder_kg, shadowOf(notifications).getNotification(1).icon);
    }

    private void setHour(int hour) {
        // The hour is stored as a string, the form the reminder list preference keeps.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_key_reminder", String.valueOf(hour)).apply();
    }

    /** Whole days from today to the one scheduled alarm, which is at the hour, on the hour. */
    private int daysFromToday(int hour) {
        // Exactly one alarm must exist, so each scheduling call replaces the previous alarm
        // instead of adding one.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        Calendar today = Calendar.getInstance();
        // Any day other than today counts as 1, since every case checked here is at most a day
        // ahead.
        return at.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) ? 0 : 1;
    }
}
