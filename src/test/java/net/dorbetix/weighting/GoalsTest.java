/*
 * Checks the goal, reminder and day-by-day checklist on MainActivity, and how SettingsFragment
 * stores goals, reminders and completed days. Tests go from checklist rows into IntroGoalActivity
 * or the reminder dialog and read the result back from shared preferences, the alarm manager and
 * which rows are shown. A table of logged days and goal settings fixes the single checklist row
 * each state shows. Weights are in tenths of a kilogram or pound.
 */
package net.dorbetix.weighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.data.WeightsContract;
import net.dorbetix.weighting.ui.ReminderDialogFragment;
import net.dorbetix.weighting.ui.ScaleView;

@RunWith(RobolectricTestRunner.class)
public class GoalsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pastTheIntro() {
        SettingsFragment.setFirstLaunch(context, System.currentTimeMillis());
    }

    @Test
    public void day3ButtonSetsTheGoal() {
        // Entries of 80.0 two days ago and 79.0 yesterday reach the day-3 step, which offers to
        // set a goal.
        Screen.insert(Screen.daysAgo(2), 800);
        Screen.insert(Screen.daysAgo(1), 790);
        MainActivity main = Screen.launch().get();
        Screen.waitFor(() -> Screen.shown(main.findViewById(R.id.day3_button)));
        Screen.click(main, R.id.day3_button);

        IntroGoalActivity goal = Screen.follow(main, IntroGoalActivity.class).get();
        // The goal screen opens at 77.0, 2.0 below the newest weight, both as the intent extra and
        // on the scale.
        assertEquals(770, goal.getIntent().getIntExtra("weight", 0));
        ScaleView scale = goal.findViewById(R.id.weight);
        assertEquals(770, scale.getWeight());
        scale.setWeight(750);
        Screen.click(goal, R.id.goal_button);
        Screen.finishTo(main, goal);

        // The goal is stored as kilograms and pounds joined by a bar: 75.0 kg beside 165.3 lb.
        assertEquals("750|1653", prefs().getString("pref_key_goal", null));
        // With a goal set, the day-3 row swaps its button for the goal and log rows.
        Screen.waitFor(() -> Screen.shown(main.findViewById(R.id.day3_goal)));
        assertTrue(Screen.shown(main.findViewById(R.id.day3_log)));
        assertFalse(Screen.shown(main.findViewById(R.id.day3_button)));
    }

    @Test
    public void goalScreenClosesWithoutSavingOnBack() {
        MainActivity main = Screen.launch().get();
        // Opened for a result with its own weight extra, not through the checklist.
        main.startActivityForResult(new android.content.Intent(main, IntroGoalActivity.class).putExtra("weight", 700), 4532);
        IntroGoalActivity goal = Screen.follow(main, IntroGoalActivity.class).get();
        Screen.click(goal, R.id.back_button);
        assertTrue(goal.isFinishing());
        // Back finishes the screen and the goal stays unset, which reads as 0.
        assertEquals(0, SettingsFragment.getGoal(context));
    }

    @Test
    public void reminderRowSetsTheReminderHour() {
        // One entry today reaches the day-1 reminder row.
        Screen.insert(System.currentTimeMillis(), 800);
        MainActivity main = Screen.launch().get();
        Screen.waitFor(() -> Screen.shown(main.findViewById(R.id.day1_reminder)));
        Screen.click(main, R.id.day1_reminder);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Seventeen rows: Disabled, then the hours 6 to 21, so row i stands for hour i + 5; row 5
        // is the default 10:00 and row 3 is 8:00.
        assertEquals(17, dialog.getListView().getCount());
        assertEquals(5, dialog.getListView().getCheckedItemPosition()); // 10:00, the default
        shadowOf(dialog).clickOnItem(3);
        assertEquals(8, SettingsFragment.getReminder(context));
        assertTrue(Screen.text(main, R.id.day1_reminder).contains("8:00"));
        // Picking a row also schedules the next alarm at that hour.
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void logRowNudgesTheLogButton() {
        Screen.insert(Screen.daysAgo(1), 800);
        MainActivity main = Screen.launch().get();
        Screen.waitFor(() -> Screen.shown(main.findViewById(R.id.day2_log)));
        View log = main.findViewById(R.id.log_button);
        main.findViewById(R.id.day2_log).performClick();
        float farthest = 0;
        // Runs the main looper one task at a time, at most 500, and keeps the largest horizontal
        // offset seen, since the test only needs the log button to have moved right at some point.
        for (int i = 0; i < 500 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            farthest = Math.max(farthest, log.getTranslationX());
        }
        assertTrue(farthest > 0);
    }

    /** The row that only each checklist state shows: 10, 20, 30, 40, 50, 55, 60, 70, 80, 90. */
    private static final int[] MARKERS = {R.id.day1_button, R.id.day1_reminder, R.id.day2_log,
            R.id.day2_logged, R.id.day3_button, R.id.day3_log, R.id.day3_logged, R.id.day4_log,
            R.id.day4_logged, R.id.day5_log};

    @Test
    public void checklistStateFollowsTheLoggedDaysAndTheNewestDate() {
        // Days ago of each entry, whether a goal is set, and the marker shown (-1: none, day 5 done).
        Object[][] cases = {
                {new int[]{}, false, R.id.day1_button},
                {new int[]{0}, false, R.id.day1_reminder},
                {new int[]{1}, false, R.id.day2_log},
                {new int[]{1, 0}, false, R.id.day2_logged},
                {new int[]{2, 1}, false, R.id.day3_button},
                {new int[]{2, 1}, true, R.id.day3_log},
                {new int[]{2, 1, 0}, false, R.id.day3_button},
                {new int[]{2, 1, 0}, true, R.id.day3_logged},
                {new int[]{3, 2, 1}, true, R.id.day4_log},
                {new int[]{3, 2, 1, 0}, true, R.id.day4_logged},
                {new int[]{4, 3, 2, 1}, true, R.id.day5_log},
                {new int[]{5, 4, 3, 2, 1}, true, -1},
        };
        for (Object[] c : cases) {
            int[] days = (int[]) c[0];
            // Each case starts from an empty table and sets or clears the goal, 0 meaning none.
            context.getContentResolver().delete(WeightsContract.CONTENT_URI, null, null);
            SettingsFragment.setGoal(context, (Boolean) c[1] ? 700 : 0);
            // One weight per listed day, 80.0 less d tenths; day 0 is today, which leads to the
            // logged states.
            for (int d : days) Screen.insert(Screen.daysAgo(d), 800 - d);
            MainActivity main = Screen.launch().get();
            // An empty table shows the day-1 button and no weight, so the wait target depends on
            // the case.
            Screen.waitFor(() -> Screen.shown(main.findViewById(days.length == 0 ? R.id.day1_button : R.id.weight)));
            for (int id : MARKERS) {
                // Only the expected marker may be shown; the failure message names the days, the
                // goal flag and the row.
                boolean expected = id == (int) c[2];
                assertEquals(java.util.Arrays.toString(days) + " " + c[1] + " " + main.getResources().getResourceEntryName(id),
                        expected, Screen.shown(main.findViewById(id)));
            }
        }
        // The last case, five days without today, leaves day 5 completed in the preferences.
        assertTrue(SettingsFragment.isGoalCompleted(context, "goal_day5"));
    }

    @Test
    public void completingADayCompletesEveryEarlierDay() {
        // Completing day 3 marks days 1 and 2 too, but not day 4.
        SettingsFragment.completeGoal(context, "goal_day3");
        assertTrue(SettingsFragment.isGoalCompleted(context, "goal_day1"));
        assertTrue(SettingsFragment.isGoalCompleted(context, "goal_day2"));
        assertTrue(SettingsFragment.isGoalCompleted(context, "goal_day3"));
        assertFalse(SettingsFragment.isGoalCompleted(context, "goal_day4"));
    }

    @Test
    public void goalIsStoredInBothUnits() {
        assertEquals(0, SettingsFragment.getGoal(context));
        SettingsFragment.setGoal(context, 700);
        // 70.0 kg is stored as 700|1543; once the units are pounds, the goal reads as the pound
        // half, 1543.
        assertEquals("700|1543", prefs().getString("pref_key_goal", null));
        SettingsFragment.setUnits(context, "lb");
        assertEquals(1543, SettingsFragment.getGoal(context));
        SettingsFragment.setGoal(context, 1320);
        // A goal of 132.0 lb stores 59.9 kg beside it, and a value that doesn't parse reads as 0.
        assertEquals("599|1320", prefs().getString("pref_key_goal", null));
        prefs().edit().putString("pref_key_goal", "broken").apply();
        assertEquals(0, SettingsFragment.getGoal(context));
    }

    @Test
    public void reminderListMapsIndexesToHours() {
        SettingsFragment.setReminder(context, 21);
        MainActivity main = Screen.launch().get();
        ((AppCompatActivity) main).getSupportFragmentManager().beginTransaction()
                .add(ReminderDialogFragment.newInstance(), "reminder").commitNow();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A stored hour of 21 checks row 16, by the same i + 5 mapping.
        assertEquals(16, dialog.getListView().getCheckedItemPosition());
        assertEquals("Disabled", dialog.getListView().getItemAtPosition(0));
        shadowOf(dialog).clickOnItem(1);
        assertEquals(6, SettingsFragment.getReminder(context));
        // Row 0 stores 0, the checklist shows Disabled, and no alarm is left scheduled.
        shadowOf(dialog).clickOnItem(0);
        assertEquals(0, SettingsFragment.getReminder(context));
        assertTrue(Screen.text(main, R.id.day1_reminder).endsWith("Disabled"));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
    }

    private static android.content.SharedPreferences prefs() {
        // The default preferences that SettingsFragment writes, read raw to check the stored goal
        // string.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
