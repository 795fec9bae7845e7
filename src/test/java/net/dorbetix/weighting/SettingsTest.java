/*
 * Exercises the settings screen through its SettingsFragment preferences: summaries, list choices
 * for units and reminder hour, the goal dialog with its ScaleView, and the rate item. Preferences
 * are clicked the way their list row clicks them, by reflection on performClick, and list dialogs
 * are answered by item index; every action is followed by running the main looper. Goals are kept
 * in tenths of a kilogram, so 700 shows as "70.0", or as "154.3" in pounds. Results are checked
 * both in the summaries and in the stored preferences, and the first test returns to MainActivity
 * to see the new unit applied.
 */
package net.dorbetix.weighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.ui.ScaleView;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pastTheIntro() {
        SettingsFragment.setFirstLaunch(context, System.currentTimeMillis());
    }

    @Test
    public void settingsShowAndStoreUnitsAndReminder() {
        // One entry of 80.0 kg a day ago and a goal of 70.0, so the main screen has a weight to
        // show once its loader finishes.
        Screen.insert(Screen.daysAgo(1), 800);
        SettingsFragment.setGoal(context, 700);
        MainActivity main = Screen.launch().get();
        Screen.waitFor(() -> Screen.shown(main.findViewById(R.id.weight)));
        Screen.click(main, R.id.settings_button);
        // Settings is started for a result with request code 1, which is how its result later
        // reaches main through finishTo.
        assertEquals(1, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        SettingsActivity settings = Screen.follow(main, SettingsActivity.class).get();
        assertNotNull(((Toolbar) settings.findViewById(R.id.toolbar)).getNavigationIcon());
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settings);

        assertEquals("Kilograms", summary(fragment, "pref_key_units"));
        assertEquals("70.0", summary(fragment, "pref_key_goal"));
        // No reminder has been chosen yet, so 10:00 here is the default hour.
        assertTrue(summary(fragment, "pref_key_reminder").contains("10:00"));
        assertTrue(summary(fragment, "pref_key_usage").contains("Weighting"));
        assertEquals("Version 1.0.0", summary(fragment, "pref_key_version"));

        // Item 1 of the units list is pounds; afterwards the goal summary is converted, 70.0 kg
        // shown as 154.3.
        click(fragment, "pref_key_units");
        pick(1);
        assertEquals("lb", SettingsFragment.getUnits(context));
        assertEquals("Pounds", summary(fragment, "pref_key_units"));
        assertEquals("154.3", summary(fragment, "pref_key_goal"));

        click(fragment, "pref_key_reminder");
        // The reminder list offers 17 choices; item 0 is Disabled and clears the alarm.
        assertEquals(17, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        pick(0);
        assertEquals("Disabled", summary(fragment, "pref_key_reminder"));
        assertEquals(null, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        click(fragment, "pref_key_reminder");
        // Item 3 stores hour 8 and schedules the alarm for 8 o'clock.
        pick(3);
        assertEquals(8, SettingsFragment.getReminder(context));
        assertTrue(summary(fragment, "pref_key_reminder").contains("8:00"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));

        // Finishing settings and handing its result back makes main redraw in pounds: the 80.0 kg
        // entry shows as 176.4, with plain removing the kerning spaces.
        settings.finish();
        Screen.finishTo(main, settings);
        Screen.idle();
        assertEquals("176.4", Screen.plain(main, R.id.weight));
        assertEquals("lb", Screen.text(main, R.id.unit));
    }

    @Test
    public void goalDialogStoresDeletesAndCancels() {
        // openSettings starts SettingsActivity on its own, without going through MainActivity.
        SettingsFragment fragment = openSettings();
        ScaleView scale = openGoalDialog(fragment);
        // With no goal stored the dialog opens at 600, that is 60.0 kg.
        assertEquals(600, scale.getWeight());
        scale.setWeight(750);
        button(DialogInterface.BUTTON_POSITIVE);
        // The goal is stored as kilograms and pounds, both in tenths, joined by a bar: 75.0 kg and
        // 165.3 lb.
        assertEquals("750|1653", prefs().getString("pref_key_goal", null));
        assertEquals("75.0", summary(fragment, "pref_key_goal"));

        scale = openGoalDialog(fragment);
        assertEquals(750, scale.getWeight());
        scale.setWeight(700);
        // The negative button leaves the stored goal alone even though the scale was moved to 700.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("750|1653", prefs().getString("pref_key_goal", null));

        openGoalDialog(fragment);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.delete)).setChecked(true);
        // With the delete box checked, the positive button clears the goal: getGoal returns 0 and
        // the summary reads Disabled.
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, SettingsFragment.getGoal(context));
        assertEquals("Disabled", summary(fragment, "pref_key_goal"));

        SettingsFragment.setUnits(context, "lb");
        // In pounds with no goal, the dialog starts at 1320, that is 132.0 lb.
        assertEquals(1320, openGoalDialog(fragment).getWeight());
    }

    @Test
    public void rateItemMarksTheAppRatedAndOpensTheStore() {
        SettingsFragment fragment = openSettings();
        click(fragment, "pref_key_rate");
        // Clicking the rate item starts a view of the store page from the settings activity.
        Intent store = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=net.dorbetix.weight.loss.tracker", store.getDataString());

        // Once rated, the prompt no longer shows, however long ago the first launch was.
        SettingsFragment.setFirstLaunch(context, Screen.daysAgo(30));
        Screen.launch();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static SettingsFragment openSettings() {
        // setup runs the activity through create, start and resume, so the fragment is attached
        // when it is looked up.
        SettingsActivity settings = org.robolectric.Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settings);
    }

    private static ScaleView openGoalDialog(SettingsFragment fragment) {
        click(fragment, "pref_key_goal");
        // The ScaleView inside the goal dialog is what the tests move to choose a weight.
        return ShadowDialog.getLatestDialog().findViewById(R.id.scale);
    }

    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        Screen.idle();
    }

    /** Picks an item of the latest list dialog. */
    private static void pick(int item) {
        // clickOnItem acts as a tap on that row of the dialog's list; idle lets the resulting
        // preference change settle.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Screen.idle();
    }

    /** Clicks a preference as its list row does. */
    private static void click(SettingsFragment fragment, String key) {
        // performClick is called by reflection with the fragment's PreferenceScreen, which runs
        // the same path as tapping the row: it opens the preference's dialog or fires its click
        // listener.
        ReflectionHelpers.callInstanceMethod(fragment.findPreference(key), "performClick",
                ClassParameter.from(PreferenceScreen.class, fragment.getPreferenceScreen()));
        Screen.idle();
    }

    private static String summary(SettingsFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        // String.valueOf turns a missing summary into "null" instead of throwing.
        return String.valueOf(preference.getSummary());
    }

    private static android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
