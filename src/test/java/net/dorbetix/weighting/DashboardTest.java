/*
 * Drives MainActivity under Robolectric over rows stored through Screen and checks what the
 * dashboard shows: the newest weight and its change, the min, max and change of the 7-day, 30-day
 * and all-time stats, and the chart's points and goal line. Two tests build ChartView directly
 * from Weight lists to check where the goal line goes and what equal or too few weights give.
 * Weights are in tenths, so 820 reads as 82.0.
 */
package net.dorbetix.weighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.text.format.DateUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.data.Weight;
import net.dorbetix.weighting.ui.ChartView;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pastTheIntro() {
        Screen.syncClock();
        SettingsFragment.setFirstLaunch(context, System.currentTimeMillis());
    }

    @Test
    public void dashboardShowsWeightChartStatsAndTimeline() {
        // Each entry is days ago, hour and weight in tenths. Yesterday holds 82.0 at noon and 82.5
        // at eleven, so the noon one is newest; seven of the nine fall within the last 30 days,
        // which gives the chart's 7 points.
        int[][] entries = {{40, 12, 900}, {35, 12, 880}, {20, 12, 860}, {8, 12, 850},
                {5, 12, 840}, {5, 11, 845}, {3, 12, 830}, {1, 12, 820}, {1, 11, 825}};
        for (int[] e : entries) Screen.insert(at(e[0], e[1]), e[2]);
        SettingsFragment.setGoal(context, 700);

        MainActivity main = Screen.launch().get();
        // The wait also needs the all-time max, so the asserts below read filled-in stats.
        Screen.waitFor(() -> Screen.shown(main.findViewById(R.id.stats))
                && stat(main, R.id.stat_alltime, R.id.max).equals("90.0"));
        assertEquals("82.0", Screen.plain(main, R.id.weight));
        assertEquals("kg", Screen.text(main, R.id.unit));
        assertEquals("Yesterday", Screen.text(main, R.id.date));
        // The change is 82.0 against 83.0 from three days back, not against yesterday's 82.5, and
        // the since line names that day.
        assertEquals("-1.0", Screen.text(main, R.id.change));
        assertEquals(main.getString(R.string.since, DateUtils.formatDateTime(main, at(3, 12),
                DateUtils.FORMAT_SHOW_DATE)), Screen.text(main, R.id.since));
        // In each window min and max come only from entries inside it, while the change reads
        // against the newest entry before it: 82.0 - 85.0 (day 8) = -3.0, 82.0 - 88.0 (day 35) =
        // -6.0, and all time against the oldest 90.0 gives -8.0.
        assertStat(main, R.id.stat_7days, "82.0", "84.5", "-3.0");
        assertStat(main, R.id.stat_30days, "82.0", "86.0", "-6.0");
        assertStat(main, R.id.stat_alltime, "82.0", "90.0", "-8.0");
        ChartView chart = main.findViewById(R.id.chart);
        assertTrue(Screen.shown(chart));
        assertEquals(7, ((int[]) ReflectionHelpers.getField(chart, "mData")).length);
        // The goal of 70.0 is drawn at 81.0, 1.0 under the lowest charted weight of 82.0.
        assertEquals(810, (int) ReflectionHelpers.getField(chart, "mGoal"));
        assertTrue(Screen.shown(main.findViewById(R.id.timeline_button)));

        Screen.click(main, R.id.settings_button);
        Activity settings = Screen.follow(main, SettingsActivity.class).get();
        // Units change while settings is on top; back on the dashboard 82.0 kg shows as 180.8 lb
        // and the all-time stats are converted too, 90.0 kg as 198.4.
        SettingsFragment.setUnits(settings, "lb");
        settings.finish();
        Screen.finishTo(main, settings);
        Screen.idle();
        assertEquals("180.8", Screen.plain(main, R.id.weight));
        assertEquals("lb", Screen.text(main, R.id.unit));
        assertStat(main, R.id.stat_alltime, "180.8", "198.4", "-17.6");

        Screen.click(main, R.id.stats);
        Screen.follow(main, TimelineActivity.class);
    }

    @Test
    public void allTimeStatsReadTheWholeTableAndTheChartTheNewest30Days() {
        // Sixty daily entries of 70.1 up to 75.8, except 99.0 on day 59 and 65.0 on day 60, the
        // two oldest.
        for (int d = 1; d <= 60; d++) Screen.insert(at(d, 12), d == 60 ? 650 : d == 59 ? 990 : 700 + d);
        MainActivity main = Screen.launch().get();
        Screen.waitFor(() -> stat(main, R.id.stat_alltime, R.id.min).equals("65.0"));
        // The all-time change is the newest 70.1 minus the oldest 65.0, giving +5.1, though both
        // extremes lie outside the chart's range.
        assertStat(main, R.id.stat_alltime, "65.0", "99.0", "+5.1");
        int[] points = ReflectionHelpers.getField(main.findViewById(R.id.chart), "mData");
        assertEquals(30, points.length);
        // The chart holds the newest 30 days oldest first: day 30 (73.0) at index 0 and day 1
        // (70.1) last.
        assertEquals(730, points[0]);
        assertEquals(701, points[29]);
    }

    @Test
    public void chartKeepsTheGoalNearTheData() {
        List<Weight> weights = new ArrayList<>();
        weights.add(Weight.createCustom(800, 1764));
        weights.add(Weight.createCustom(820, 1808));
        ChartView chart = new ChartView(context, null);
        chart.init(weights);
        assertEquals(0, (int) ReflectionHelpers.getField(chart, "mGoal")); // no goal, no line
        SettingsFragment.setGoal(context, 900);
        chart.init(weights);
        // A goal of 90.0 above data of 80.0 and 82.0 is drawn at 83.0, 1.0 above the highest,
        // while 81.0 lies inside the range and stays.
        assertEquals(830, (int) ReflectionHelpers.getField(chart, "mGoal"));
        SettingsFragment.setGoal(context, 810);
        chart.init(weights);
        assertEquals(810, (int) ReflectionHelpers.getField(chart, "mGoal"));
        SettingsFragment.setUnits(context, "lb");
        SettingsFragment.setGoal(context, 1000);
        chart.init(weights);
        // In pounds the margin is 2.2 lb: a goal of 100.0 lb becomes 176.4 - 2.2 = 174.2, and the
        // chart's lower bound moves down to it.
        assertEquals(1742, (int) ReflectionHelpers.getField(chart, "mGoal"));
        assertEquals(1742, (int) ReflectionHelpers.getField(chart, "mMin"));
    }

    @Test
    public void chartDrawsEqualWeightsAndForgetsTheLineOfALongerList() {
        SettingsFragment.setGoal(context, 800);
        List<Weight> weights = new ArrayList<>();
        for (int i = 0; i < 3; i++) weights.add(Weight.createCustom(800, 1764));
        ChartView chart = new ChartView(context, null);
        // The layout gives the chart a 300 by 100 size before init computes coordinates from it.
        chart.layout(0, 0, 300, 100);
        chart.init(weights);
        float goalY = ReflectionHelpers.getField(chart, "mGoalY");
        PointF[] points = ReflectionHelpers.getField(chart, "mPoints");
        assertEquals(3, points.length);
        assertEquals(goalY, points[2].y, 0.01f); // a flat line on the goal line, both finite
        assertTrue(goalY > 0 && goalY <= 100);

        // A single entry draws no line, and none of the three-entry list's points are kept.
        chart.init(weights.subList(0, 1));
        assertEquals(0, ((PointF[]) ReflectionHelpers.getField(chart, "mPoints")).length);
    }

    /** Noon (or another hour) of the day {@code days} back. */
    private static long at(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Screen.daysAgo(days));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    private static String stat(Activity main, int stat, int field) {
        // Each stat block holds its own min, max and change views under the same ids, so the
        // lookup is scoped to the block first.
        return ((TextView) main.findViewById(stat).findViewById(field)).getText().toString();
    }

    private static void assertStat(Activity main, int stat, String min, String max, String change) {
        assertEquals(min, stat(main, stat, R.id.min));
        assertEquals(max, stat(main, stat, R.id.max));
        assertEquals(change, stat(main, stat, R.id.change));
    }
}
