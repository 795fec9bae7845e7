/*
 * Drives the rate prompt through MainActivity launches and lifecycle restarts, answering its
 * dialogs and checking when it shows again. Each test sets the stored first-launch time, launches
 * through Screen, then answers the latest AlertDialog with answer, which first requires that
 * dialog to be showing. The prompt asks a like question first; after a positive answer comes a
 * second dialog whose positive, neutral and negative buttons mean rate, later and never. Outcomes
 * are read back as analytics events from the log, and postponed rewrites the stored time of a
 * "later" answer so that days appear to pass.
 */
package net.dorbetix.weighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void promptAsksAfterFourDaysAndRatingOpensTheStore() {
        // Four days and one more minute ago puts the first launch just past the four-day mark, so
        // the launch below shows the prompt at once.
        SettingsFragment.setFirstLaunch(context, Screen.daysAgo(4) - 60_000);
        ActivityController<MainActivity> main = Screen.launch();
        answer(DialogInterface.BUTTON_POSITIVE); // likes the app
        answer(DialogInterface.BUTTON_POSITIVE); // rates it
        // The rating answer starts a view of the app's store page, read back from the activity's
        // started intents.
        Intent store = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("market://details?id=net.dorbetix.weight.loss.tracker", store.getDataString());
        // events() strips the "event " prefix, so these are the names logged for the two positive
        // answers, in the order given.
        assertEquals(java.util.Arrays.asList("rate_like_yes", "rate"), events());

        // A full restart after rating must not bring the prompt back; the latest dialog is still
        // the answered one, now dismissed.
        main.pause().stop().restart().start().resume();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void laterWaitsFiveDaysStopDismissesAndDislikingStops() {
        // Ten days is well past the threshold, so this launch shows the prompt.
        SettingsFragment.setFirstLaunch(context, Screen.daysAgo(10));
        ActivityController<MainActivity> main = Screen.launch();
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_NEUTRAL); // later
        // Four days after "later" is under the five-day wait, so the restart shows nothing; six
        // days, set below, is past it and the prompt returns.
        postponed(4);
        main.pause().stop().restart().start().resume();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        postponed(6);
        main.pause().stop().restart().start().resume();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Stopping the activity dismisses a prompt that is showing.
        main.pause().stop();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The restart shows the like question again, so answer finds a showing dialog and answers
        // it negatively.
        main.restart().start().resume();
        answer(DialogInterface.BUTTON_NEGATIVE); // does not like it: no more prompts
        main.pause().stop().restart().start().resume();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The "later" answer logs no event, so only these two names appear.
        assertEquals(java.util.Arrays.asList("rate_like_yes", "rate_like_no"), events());
    }

    @Test
    public void neverStopsThePromptAndNothingShowsEarlyOrOffline() {
        // Three days is under the threshold, so no dialog of any kind has been created.
        SettingsFragment.setFirstLaunch(context, Screen.daysAgo(3));
        Screen.launch();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        SettingsFragment.setFirstLaunch(context, Screen.daysAgo(10));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the prompt stays hidden even though it is due.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screen.launch();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // The saved network info is put back so the next launch is online again.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ActivityController<MainActivity> main = Screen.launch();
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_NEGATIVE); // never
        // Pushing the postponed time thirty days back shows that the never answer, not the wait,
        // keeps the prompt away.
        postponed(30);
        main.pause().stop().restart().start().resume();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(java.util.Arrays.asList("rate_like_yes", "rate_never"), events());
    }

    /** Moves the last "later" back by whole days (the stand-in keeps it in the preferences). */
    private void postponed(int daysAgo) {
        // apply updates the in-memory preferences at once, so the restart that follows sees the
        // new time.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("rate_prompt_postponed", Screen.daysAgo(daysAgo)).apply();
    }

    /**
     * Fails unless the latest dialog is showing, clicks one of its buttons, then runs the main
     * looper so a follow-up dialog or started activity is in place before the next step.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        Screen.idle();
    }

    /** The analytics events of the rate prompt, in order. */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Keeps only messages starting with "event rate" and drops the first six characters,
            // "event ", so "event rate_never" becomes "rate_never".
            if (item.msg.startsWith("event rate")) events.add(item.msg.substring(6));
        }
        return events;
    }
}
