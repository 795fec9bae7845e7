/*
 * Logs weights through the screens and checks the rows that reach the provider and what
 * MainActivity shows afterwards. IntroWeightActivity records the first weight from the day-1
 * button, WeightActivity records later ones at a picked date and time, and both store kilograms
 * and pounds together, whichever unit is shown. Further tests cover back without saving, entry in
 * pounds, tapping the scale in a right-to-left locale, and the Utils conversions and formats.
 * Weights are in tenths.
 */
package net.dorbetix.weighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.content.Context;
import android.database.Cursor;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.data.Weight;
import net.dorbetix.weighting.data.WeightsContract;
import net.dorbetix.weighting.ui.ScaleView;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pastTheIntro() {
        Screen.syncClock();
        SettingsFragment.setFirstLaunch(context, System.currentTimeMillis());
        // The intro keeps the row it stored in a static for the process; each test is a new install.
        ReflectionHelpers.setStaticField(IntroWeightActivity.class, "sNewWeightUri", null);
    }

    @Test
    public void day1ButtonLogsTheFirstWeight() {
        MainActivity main = Screen.launch().get();
        Screen.waitFor(() -> Screen.shown(main.findViewById(R.id.day1_button)));
        Screen.click(main, R.id.day1_button);

        IntroWeightActivity intro = Screen.follow(main, IntroWeightActivity.class).get();
        assertEquals("Save", Screen.text(intro, R.id.goal_button));
        ScaleView scale = intro.findViewById(R.id.weight);
        // The intro's scale starts at 60.0 kg when nothing is logged yet.
        assertEquals(600, scale.getWeight());
        scale.setWeight(725);
        Screen.click(intro, R.id.goal_button);
        // Save hands RESULT_OK back to MainActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        Screen.finishTo(main, intro);

        try (Cursor c = context.getContentResolver().query(WeightsContract.CONTENT_URI,
                WeightsContract.PROJECTION_ALL, null, null, null)) {
            // One row holds 72.5 kg with its pound value 159.8 beside it, and 0 in the fifth
            // column.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(725, c.getInt(2));
            assertEquals(1598, c.getInt(3));
            assertEquals(0, c.getInt(4));
        }
        // Back on the dashboard the weight shows as today's, day 1 is completed and the checklist
        // moves on to the reminder.
        Screen.waitFor(() -> Screen.shown(main.findViewById(R.id.day1_logged)));
        assertEquals("72.5", Screen.plain(main, R.id.weight));
        assertEquals("kg", Screen.text(main, R.id.unit));
        assertEquals("Today", Screen.text(main, R.id.date));
        assertTrue(Screen.shown(main.findViewById(R.id.day1_reminder)));
        assertFalse(Screen.shown(main.findViewById(R.id.day1_button)));
        assertTrue(SettingsFragment.isGoalCompleted(context, "goal_day1"));
    }

    @Test
    public void logButtonLogsAWeightAtThePickedDateAndTime() {
        Screen.insert(Screen.daysAgo(2), 740);
        ActivityController<MainActivity> main = Screen.launch();
        Screen.waitFor(() -> Screen.shown(main.get().findViewById(R.id.log_button)));
        Screen.click(main.get(), R.id.log_button);
        // MainActivity is paused and stopped while the log screen is on top, and restarted below
        // so it reloads the table.
        main.pause().stop();

        WeightActivity log = Screen.follow(main.get(), WeightActivity.class).get();
        // The hidden delete button marks a new entry, whose scale starts at the newest weight,
        // 74.0.
        assertFalse(Screen.shown(log.findViewById(R.id.delete_button)));
        ScaleView scale = log.findViewById(R.id.weight);
        assertEquals(740, scale.getWeight());

        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(Screen.daysAgo(1));
        Screen.click(log, R.id.date_label);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker allows no day after now.
        assertTrue(date.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.click(log, R.id.time_label);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        yesterday.set(Calendar.HOUR_OF_DAY, 7);
        yesterday.set(Calendar.MINUTE, 30);
        // Both labels show the picked day and 7:30 in the device's formats.
        assertEquals(DateUtils.formatDateTime(log, yesterday.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE),
                Screen.text(log, R.id.date));
        assertEquals(DateUtils.formatDateTime(log, yesterday.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME),
                Screen.text(log, R.id.time));
        scale.setWeight(725);
        Screen.click(log, R.id.save_button);
        assertTrue(log.isFinishing());

        try (Cursor c = context.getContentResolver().query(WeightsContract.CONTENT_URI,
                WeightsContract.PROJECTION_ALL, null, null, "timestamp DESC")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            // Compared in whole minutes, as the pickers set only date, hour and minute.
            assertEquals(yesterday.getTimeInMillis() / 60_000, c.getLong(1) / 60_000);
            assertEquals(725, c.getInt(2));
            assertEquals(1598, c.getInt(3));
        }
        main.restart().start().resume();
        Screen.waitFor(() -> Screen.plain(main.get(), R.id.weight).equals("72.5"));
        assertEquals("Yesterday", Screen.text(main.get(), R.id.date));
        // The change is 72.5 - 74.0 = -1.5, and the since line names the day of the older entry.
        assertEquals("-1.5", Screen.text(main.get(), R.id.change));
        assertEquals(main.get().getString(R.string.since, DateUtils.formatDateTime(main.get(),
                Screen.daysAgo(2), DateUtils.FORMAT_SHOW_DATE)), Screen.text(main.get(), R.id.since));
    }

    @Test
    public void backOnTheWeightIntroStoresNothing() {
        // Opened alone with single_mode, not from the checklist.
        Intent single = new Intent(context, IntroWeightActivity.class).putExtra("single_mode", true);
        IntroWeightActivity intro = Robolectric.buildActivity(IntroWeightActivity.class, single).setup().get();
        Screen.click(intro, R.id.back_button);
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(intro).getResultCode());
        try (Cursor c = context.getContentResolver().query(WeightsContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void inPoundsTheLogScreenShowsAndStoresPounds() {
        SettingsFragment.setUnits(context, "lb");
        Intent create = new Intent(context, WeightActivity.class).putExtra("weight", Weight.createCustom(725, 1598));
        WeightActivity log = Robolectric.buildActivity(WeightActivity.class, create).setup().get();
        ScaleView scale = log.findViewById(R.id.weight);
        // In pounds the scale takes the lb field of the passed Weight, 159.8.
        assertEquals(1598, scale.getWeight());
        scale.setWeight(1600);
        Screen.click(log, R.id.save_button);
        try (Cursor c = context.getContentResolver().query(WeightsContract.CONTENT_URI,
                WeightsContract.PROJECTION_ALL, null, null, null)) {
            c.moveToFirst();
            // 160.0 lb is about 72.57 kg and is stored rounded as 72.6, with the pounds kept as
            // entered.
            assertEquals(726, c.getInt(2));
            assertEquals(1600, c.getInt(3));
        }
    }

    @Test
    @Config(qualifiers = "ar")
    public void tappingANodeOfARightToLeftScalePicksTheNumberDrawnThere() {
        WeightActivity log = Robolectric.buildActivity(WeightActivity.class).setup().get();
        ScaleView scale = log.findViewById(R.id.weight);
        // The third child of ScaleView is the scrolling strip; nodes sit one distance apart after
        // offset, so the node under the centre is (scrollX + width / 2 - offset) / distance.
        View scroll = scale.getChildAt(2);
        float distance = log.getResources().getDimension(R.dimen.scale_distance);
        float offset = log.getResources().getDimension(R.dimen.scale_offset_horizontal);
        // The 150 kg labels run from the right, so node i shows 150 - i: 60 kg is node 90, under the mark.
        assertEquals(90, Math.round((scroll.getScrollX() + scroll.getWidth() / 2f - offset) / distance));
        // Node 89, next to the centre node, shows 150 - 89 = 61.0 in this locale; x is its
        // position less the scroll, in the strip's own coordinates.
        float x = 89 * distance + offset - scroll.getScrollX();
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(610, scale.getWeight());
    }

    @Test
    public void weightsConvertAndFormat() {
        // Conversions work in tenths both ways: 72.5 kg is 159.8 lb and back again.
        assertEquals(1598, Utils.kilogramsToPounds(725));
        assertEquals(725, Utils.poundsToKilograms(1598));
        assertEquals("72.5", Utils.formatWeight(725));
        assertEquals("0.0", Utils.formatWeight(0));
        TextView change = new TextView(context);
        Utils.formatChange(change, 15);
        assertEquals("+1.5", change.getText().toString());
        Utils.formatChange(change, -15);
        assertEquals("-1.5", change.getText().toString());
        Utils.formatChange(change, 0);
        // A zero change is shown with a plus-minus sign instead of + or -.
        assertEquals("\u00B10.0", change.getText().toString());
    }
}
