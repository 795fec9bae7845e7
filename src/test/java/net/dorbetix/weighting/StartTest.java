/*
 * Follows a first launch: MainActivity records a first-launch time and starts IntroUnitsActivity
 * in single mode, where picking pounds stores lb and finishes the intro. After a restart the main
 * screen shows its Day 1 state with goals visible. A further restart must start no activity, so
 * the intro runs only once. Screen helpers follow the started activities and wait for the loaders.
 */
package net.dorbetix.weighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.dorbetix.weight.loss.tracker.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchPicksUnitsThenShowsDayOne() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WeightingApplication);
        ActivityController<MainActivity> main = Screen.launch();
        assertTrue(SettingsFragment.getFirstLaunch(main.get()) > 0);

        IntroUnitsActivity units = Screen.follow(main.get(), IntroUnitsActivity.class).get();
        assertTrue(units.getIntent().getBooleanExtra("single_mode", false));
        Screen.click(units, R.id.pounds);
        assertTrue(units.isFinishing());
        assertEquals("lb", SettingsFragment.getUnits(main.get()));

        main.pause().stop().restart().start().resume();
        View day1Button = main.get().findViewById(R.id.day1_button);
        // day1_button only appears after the background load finishes, so the test polls instead
        // of checking once.
        Screen.waitFor(() -> Screen.shown(day1Button));
        assertTrue(Screen.shown(main.get().findViewById(R.id.goals)));
        assertEquals("Day 1", Screen.text(main.get(), R.id.day_label));
        // A second start opens no intro again.
        main.pause().stop().restart().start().resume();
        assertEquals(null, org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity());
    }
}
