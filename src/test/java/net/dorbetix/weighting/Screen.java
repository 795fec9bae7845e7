package net.dorbetix.weighting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: start activities as Android would, let the loaders finish, read the screen. */
final class Screen {

    private Screen() {
    }

    /** Starts the manifest's launcher activity with the launcher's intent. */
    static ActivityController<MainActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /**
     * Robolectric gives the framework (DateUtils, alarms) a paused clock that starts in 1970, while
     * the app reads the real one: set the framework's to the real time, for the tests of dates.
     * Animations no longer run after it (their nanosecond clock overflows).
     */
    static void syncClock() {
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** Starts the activity that {@code from} started last, with the intent it used. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A null intent or another activity fails, with what was actually started.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + next);
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Hands the result of {@code started}, once it finished, back to {@code from}. */
    static void finishTo(Activity from, Activity started) {
        // A result is handed back only after finish(), so this fails if the started activity is
        // still open.
        if (!started.isFinishing()) throw new AssertionError(started + " did not finish");
        // Robolectric finds the request code through the intent the activity was started with.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
    }

    /** A weight entry's columns, as the screens store them. */
    static android.content.ContentValues values(long timestamp, int kg) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("timestamp", timestamp);
        values.put("kg", kg);
        // Weights are in tenths: 800 is 80.0 kg, and SettingsTest shows it as 176.4 lb.
        values.put("lb", Utils.kilogramsToPounds(kg));
        // 0 is a live entry. Entries with 1 stay in the table but are not listed.
        values.put("deleted", 0);
        return values;
    }

    /** Stores a weight entry as the screens do. */
    static void insert(long timestamp, int kg) {
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(net.dorbetix.weighting.data.WeightsContract.CONTENT_URI, values(timestamp, kg));
    }

    /** Now, moved back by whole days. */
    static long daysAgo(int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Adding calendar days keeps the time of day across a daylight-saving change, so the
        // result need not be days × 24 hours back.
        c.add(java.util.Calendar.DAY_OF_MONTH, -days);
        return c.getTimeInMillis();
    }

    /** A label's text without the kerning spaces that MainActivity puts between characters. */
    static String plain(Activity activity, int id) {
        // The kerning spaces are no-break spaces (U+00A0).
        return text(activity, id).replace("\u00A0", "");
    }

    /** Runs the main looper, and waits for background loaders, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Loaders run on background threads, so this waits in real time, up to ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs posted callbacks, such as loader results, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks, then runs the main looper (ButterKnife takes no click until it ran). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** The texts of the shown text views, one a line, in layout order. */
    static String dump(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, out);
        return out.toString();
    }

    private static void dump(View view, StringBuilder out) {
        // Anything not VISIBLE is skipped together with its children, so INVISIBLE and GONE are
        // treated alike.
        if (!shown(view)) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first, so the text follows layout order.
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), out);
        }
    }
}
