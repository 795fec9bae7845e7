/*
 * Shows the home screen of a weight log. It loads up to 50 non-deleted entries, newest first,
 * through a cursor loader and reduces them to one entry per calendar day. With fewer than six days
 * logged it drives a step-by-step goals view; otherwise it shows the chart, the stats and the
 * latest-weight labels. onLoadFinished rebuilds the shared fields mData, mLastWeight, mPrevWeight
 * and mHistorical, and a background thread then adds the all-time min, max and first values to
 * mHistorical. Every redraw goes through updateView, which posts one runnable to the handler. The
 * activity also logs analytics events, runs a rate prompt and a rotating propeller animation, and
 * recreates itself when the calendar day changes.
 */
package net.dorbetix.weighting;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ScaleXSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.dorbetix.utils.rate.RatePrompt;
import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.data.Weight;
import net.dorbetix.weighting.data.WeightsContract;
import net.dorbetix.weighting.ui.BaseActivity;
import net.dorbetix.weighting.ui.ChartView;
import net.dorbetix.weighting.ui.CustomScrollView;
import net.dorbetix.weighting.ui.GoalsView;
import net.dorbetix.weighting.ui.ReminderDialogFragment;
import net.dorbetix.weighting.ui.StatsView;

/**
 * Acts as its own loader callback, as the rate prompt's context provider and listener, and as the
 * listener for the goals view and the reminder dialog, so those components call back into the
 * methods at the end of the class.
 */
public class MainActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>,
        RatePrompt.ContextProvider, RatePrompt.Listener,
        GoalsView.Listener, ReminderDialogFragment.Listener {

    @BindView(R.id.scroll) CustomScrollView mScroll;
    @BindView(R.id.goals) GoalsView mGoals;
    @BindView(R.id.chart) ChartView mChart;
    @BindView(R.id.stats) StatsView mStats;
    @BindView(R.id.timeline_button) View mTimelineButton;
    @BindView(R.id.date) TextView mDateLabel;
    @BindView(R.id.weight) TextView mWeightLabel;
    @BindView(R.id.change) TextView mChangeLabel;
    @BindView(R.id.since) TextView mSinceLabel;
    @BindView(R.id.unit) TextView mUnitLabel;
    @BindView(R.id.settings_button) View mSettings;
    @BindView(R.id.log_button) View mLogButton;
    @BindView(R.id.propeller) View mPropeller;
    @BindView(R.id.logo) View mLogo;
    @BindView(R.id.footer) View mFooter;
    /**
     * Created on the main thread during construction, so runnables posted here run on the main
     * thread even when posted from the background loader thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Entries in ascending time order, at most one per calendar day and at most 30; after trimming
     * this becomes a subList view.
     */
    private List<Weight> mData = new ArrayList<>();
    /**
     * Newest kept day's entry; null when nothing is logged.
     */
    private Weight mLastWeight;
    /**
     * Entry of the latest earlier day; null when fewer than two days are logged.
     */
    private Weight mPrevWeight;
    /**
     * Rebuilt on each load, filled partly on the main thread by buildData and partly by the
     * background thread in loadMinMaxAndFirst.
     */
    private StatsView.Stats mHistorical;
    private RatePrompt mRatePrompt;
    /**
     * True only between initView and the first automatic scroll to the goals view.
     */
    private boolean mShouldAnimateScroll = false;
    /**
     * Time of initView; shouldRecreateActivity compares the current date against it.
     */
    private long mCreateTime = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        SettingsFragment.initPreferences(this);

        ButterKnife.bind(this);

        initView();

        // Loader id 0 is the only loader here; its results arrive in onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        ReminderReceiver.clearNotifications(this);
        Utils.scheduleAlarm(this);

        if (getIntent().getBooleanExtra("from_reminder", false)) {
            FirebaseAnalytics.getInstance(this).logEvent("from_reminder", null);
        }

        // Must run before onStart, which calls mRatePrompt.start.
        initRatePrompt();
    }

    @Override protected void onStart() {
        super.onStart();

        // A stored first-launch time of zero or less means none was saved yet; it is saved before
        // the intro opens so later starts take the else branch.
        if (SettingsFragment.getFirstLaunch(this) <= 0) {
            SettingsFragment.setFirstLaunch(this, System.currentTimeMillis());
            Intent i = new Intent(this, IntroUnitsActivity.class);
            i.putExtra("single_mode", true);
            this.startActivity(i);
            overridePendingTransition(0, 0);
        } else if (Utils.isInternetConnected(this)) {
            // The rate prompt only runs when a connection is available, and its timeouts count
            // from the stored first-launch time.
            mRatePrompt.start(SettingsFragment.getFirstLaunch(this));
        }
    }

    @Override protected void onResume() {
        super.onResume();

        // If the day has changed since initView, recreate reruns onCreate, which resets
        // mCreateTime and reloads data so labels such as today and yesterday are recomputed.
        if (shouldRecreateActivity()) {
            recreate();
        }

        startPropellerAnimation();
    }

    @Override protected void onPause() {
        // The animation is stopped before super.onPause() and restarted in onResume.
        stopPropellerAnimation();
        super.onPause();
    }

    @Override protected void onStop() {
        // The rate prompt is restarted in onStart.
        mRatePrompt.stop();
        super.onStop();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the goals view first, whatever its request code.
        mGoals.handleActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 1 is the one settingsClick uses; the redraw picks up changed settings
            // such as the weight unit.
            case 1: //Settings
                updateView();
                break;
        }
    }

    private void initView() {
        // Records the time for the day-change check in onResume and allows the goals auto-scroll
        // once per creation.
        mCreateTime = System.currentTimeMillis();
        mShouldAnimateScroll = true;

        //No top margin for the weight label below API 18
        if (Build.VERSION.SDK_INT < 18) {
            ((ViewGroup.MarginLayoutParams) mWeightLabel.getLayoutParams()).topMargin = 0;
        }
        mGoals.setListener(this);

        //Hide settings gear when scrolled down
        mScroll.setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {
            // Read once, when the listener is built.
            private final int offset = getResources().getDimensionPixelSize(R.dimen.scroll_hide_offset);
            @Override public void onScrollChange(
                    CustomScrollView scrollView, int x, int y, int oldX, int oldY) {
                // The enabled flag doubles as the visible state, so the fade runs only when the
                // scroll position crosses the offset, not on every scroll event.
                if (y > offset) {
                    if (mSettings.isEnabled()) {
                        mSettings.setEnabled(false);
                        mSettings.animate().alpha(0f).setDuration(100);
                    }
                } else {
                    if (!mSettings.isEnabled()) {
                        mSettings.setEnabled(true);
                        mSettings.animate().alpha(1f).setDuration(100);
                    }
                }
            }
        });
    }

    @OnClick public void settingsClick() {
        this.startActivityForResult(new Intent(this, SettingsActivity.class), 1);
        FirebaseAnalytics.getInstance(this).logEvent("show_settings", null);
    }

    @OnClick public void logClick() {
        Intent i = new Intent(this, WeightActivity.class);
        // mLastWeight is null when nothing has been logged yet, and it is passed as it is.
        i.putExtra("weight", mLastWeight);
        i.putExtra("updating", false);
        this.startActivity(i);
        FirebaseAnalytics.getInstance(this).logEvent("show_logging", null);
    }

    @OnClick public void timelineClick() {
        this.startActivity(new Intent(this, TimelineActivity.class));
        FirebaseAnalytics.getInstance(this).logEvent("show_timeline", null);
    }

    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The limit goes to the content provider as a query parameter, not into the sort clause.
        Uri uri = WeightsContract.CONTENT_URI.buildUpon()
                .appendQueryParameter("limit", "50")
                .build();
        // Newest first, skipping rows flagged deleted; buildData relies on this order.
        return new CursorLoader(this,
                uri, WeightsContract.PROJECTION_ALL, "deleted<>1", null, "timestamp DESC");
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // All derived state is reset before rebuilding, so values from a previous load never mix
        // with the new cursor.
        mData.clear();
        mHistorical = new StatsView.Stats();
        mLastWeight = null;
        mPrevWeight = null;
        // An empty table still triggers a redraw, which shows the initial goals state with a zero
        // weight.
        if (data.getCount() <= 0) {
            updateView();
            return;
        }

        buildData(data);
        buildLastAndPrevWeights();
        updateView();

        // Runs after the first redraw so the screen appears without waiting for the extra queries;
        // a second redraw follows when they finish.
        loadMinMaxAndFirst();
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void loadMinMaxAndFirst() {
        // Both queries run off the main thread; updateView then posts the redraw back through the
        // handler.
        new Thread(() -> {
            loadMinMax();
            loadFirst();
            updateView();
        }).start();
    }

    private void loadMinMax() {
        Cursor data = getContentResolver().query(WeightsContract.CONTENT_URI,
                new String[]{"MAX(kg)", "MAX(lb)", "MIN(kg)", "MIN(lb)"},
                "deleted<>1",
                null, null);
        if (data != null) {
            data.moveToFirst();
            // Reads the aggregates as ints, matching the int kg and lb fields of Weight; each
            // column's maximum is taken separately, so kg and lb can come from different rows.
            mHistorical.allTimeMax = Weight.createCustom(data.getInt(0), data.getInt(1));
            mHistorical.allTimeMin = Weight.createCustom(data.getInt(2), data.getInt(3));
            data.close();
        }
    }

    private void loadFirst() {
        Uri uri = WeightsContract.CONTENT_URI.buildUpon()
                .appendQueryParameter("limit", "1")
                .build();
        Cursor data = getContentResolver().query(uri,
                WeightsContract.PROJECTION_ALL,
                "deleted<>1",
                null, "timestamp ASC");
        if (data != null) {
            data.moveToFirst();
            // Sorting ascending with limit 1 gives the oldest non-deleted entry.
            mHistorical.allTimeFirst = new Weight(data);
            data.close();
        }
    }

    /**
     * Walks the cursor from newest to oldest. A row is kept only when it falls on a different
     * calendar day from the row read before it, so each day keeps its newest entry. Every row also
     * feeds the 7- and 30-day stats: rows inside a window update its min and max, and the first
     * row outside fixes its change. The list is then reversed to ascending order and cut to the
     * newest 30 days.
     */
    private void buildData(Cursor data) {
        Weight lastW = null;
        long last7daysTs = makePreviousDate(7);
        long last30daysTs = makePreviousDate(30);

        data.moveToFirst();
        do {
            Weight w = new Weight(data);

            // lastW is the previous row read, not the previous kept one, which is enough because
            // the rows arrive sorted.
            if (lastW == null || !isSameDay(lastW.timestamp, w.timestamp)) {
                mData.add(w);
            }

            if (w.timestamp > last7daysTs) {
                calculate7DaysStats(w);
            } else {
                // Rows arrive newest first, so the first row at or before the cutoff is the newest
                // one outside the window; calculate7DaysChange records only that one.
                calculate7DaysChange(w);
            }
            if (w.timestamp > last30daysTs) {
                calculate30DaysStats(w);
            } else {
                calculate30DaysChange(w);
            }

            lastW = w;
        } while (data.moveToNext());

        // Reversal happens only after the loop, because the change calculations read mData.get(0)
        // as the newest entry while it runs.
        Collections.reverse(mData);

        int cnt = mData.size();
        if (cnt > 30) {
            // With 35 days kept, indices 5 to 34 remain as a view of the reversed list.
            mData = mData.subList(cnt - 30, cnt); //Limit: 30 entries for chart
        }
    }

    /**
     * Returns midnight at the start of the day daysBefore-1 days ago, so the window covers
     * daysBefore calendar days including today: on the 10th, makePreviousDate(7) gives the 4th at
     * 00:00, and entries from the 4th through the 10th count.
     */
    private long makePreviousDate(int daysBefore) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1 - daysBefore);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Min and max compare by kg only, and the lb value comes from the same entry; the first entry
     * seen seeds both.
     */
    private void calculate30DaysStats(Weight w) {
        if (mHistorical.days30Min == null) {
            mHistorical.days30Min = w;
        } else if (w.kg < mHistorical.days30Min.kg) {
            mHistorical.days30Min = w;
        }
        if (mHistorical.days30Max == null) {
            mHistorical.days30Max = w;
        } else if (w.kg > mHistorical.days30Max.kg) {
            mHistorical.days30Max = w;
        }
    }

    /**
     * Only the first call per load sets the change: the newest entry minus the newest entry
     * outside the 30-day window, so 80 kg against an older 83 gives -3. If no entry lies outside
     * the window, days30Change stays null.
     */
    private void calculate30DaysChange(Weight w) {
        if (mHistorical.days30Change == null) {
            Weight last = mData.get(0);
            mHistorical.days30Change = Weight.createCustom(last.kg - w.kg, last.lb - w.lb);
        }
    }

    /**
     * Same rule as calculate30DaysStats, applied to the 7-day window.
     */
    private void calculate7DaysStats(Weight w) {
        if (mHistorical.days7Min == null) {
            mHistorical.days7Min = w;
        } else if (w.kg < mHistorical.days7Min.kg) {
            mHistorical.days7Min = w;
        }
        if (mHistorical.days7Max == null) {
            mHistorical.days7Max = w;
        } else if (w.kg > mHistorical.days7Max.kg) {
            mHistorical.days7Max = w;
        }
    }

    /**
     * Same rule as calculate30DaysChange, using the newest entry outside the 7-day window.
     */
    private void calculate7DaysChange(Weight w) {
        if (mHistorical.days7Change == null) {
            Weight last = mData.get(0);
            mHistorical.days7Change = Weight.createCustom(last.kg - w.kg, last.lb - w.lb);
        }
    }

    /**
     * Works on the trimmed ascending list, so the previous weight is the newest entry of the
     * latest earlier day, not the second newest row.
     */
    private void buildLastAndPrevWeights() {
        int cnt = mData.size();
        if (cnt > 0) {
            mLastWeight = mData.get(cnt - 1);
            if (cnt > 1) {
                mPrevWeight = mData.get(cnt - 2);
            }
        }
        mHistorical.allTimeLast = mLastWeight;
    }

    /**
     * Removing the pending runnable before posting turns several calls made before the handler
     * runs into one redraw; this is also how the background thread hands its result to the main
     * thread.
     */
    private void updateView() {
        mHandler.removeCallbacks(mViewUpdater);
        mHandler.post(mViewUpdater);
    }

    private Runnable mViewUpdater = new Runnable() {
        @Override public void run() {
            Utils.log("updateView");
            mLogo.setVisibility(View.VISIBLE);
            mFooter.setVisibility(View.VISIBLE);

            // mData holds distinct logged days, capped at 30.
            if (mData.size() < 6) { //Show goals until there are six entries
                updateGoalsView();
            } else {
                mDateLabel.setVisibility(View.VISIBLE);
                mWeightLabel.setVisibility(View.VISIBLE);
                mUnitLabel.setVisibility(View.VISIBLE);
                mChangeLabel.setVisibility(View.VISIBLE);
                mSinceLabel.setVisibility(View.VISIBLE);
                mLogButton.setVisibility(View.VISIBLE);
                updateChartView();
                updateStatsView();
                updateTimelineButton();
                updateLastWeight();
            }
        }
    };

    /**
     * Reveals widgets step by step as more days are logged. The numeric states are handed to
     * GoalsView, and completeGoal records progress in settings. With no days only the goals view
     * shows. From two days on, the chart, the stats check, the timeline button and the change
     * labels appear too.
     */
    private void updateGoalsView() {
        mGoals.setVisibility(View.VISIBLE);

        int cnt = mData.size();

        if (cnt < 1) {
            mGoals.setState(10);
        } else {
            updateLastWeight();

            mDateLabel.setVisibility(View.VISIBLE);
            mWeightLabel.setVisibility(View.VISIBLE);
            mUnitLabel.setVisibility(View.VISIBLE);
            mLogButton.setVisibility(View.VISIBLE);

            if (cnt == 1) {
                updateGoalsWith1Entry();
            } else { //cnt > 1
                updateChartView();
                updateStatsView();
                updateTimelineButton();

                mSinceLabel.setVisibility(View.VISIBLE);
                mChangeLabel.setVisibility(View.VISIBLE);

                if (cnt == 2) {
                    updateGoalsWith2Entries();
                } else if (cnt == 3) {
                    updateGoalsWith3Entries();
                } else if (cnt == 4) {
                    updateGoalsWith4Entries();
                } else if (cnt == 5) {
                    updateGoalsWith5Entries();
                }
            }
        }

        //Scroll down to the goals once
        if (cnt > 1 && cnt < 5 && mShouldAnimateScroll) {
            mShouldAnimateScroll = false;
            mHandler.postDelayed(() -> {
                // Stops so the goals view's top margin stays visible above it; after a one-second
                // delay the animation runs from scrollY 0 over one second.
                int scrollTo = mGoals.getTop() - ((ViewGroup.MarginLayoutParams)mGoals.getLayoutParams()).topMargin;
                ObjectAnimator animator = ObjectAnimator.ofInt(mScroll, "scrollY", 0, scrollTo);
                animator.setDuration(1000);
                animator.start();
            }, 1000);
        }
    }

    /**
     * With one day logged, mData.get(0) is that day: an earlier day gives state 30, and today
     * gives state 20 and marks goal_day1 complete.
     */
    private void updateGoalsWith1Entry() {
        if (isDateBeforeToday(mData.get(0).timestamp)) {
            mGoals.setState(30);
        } else { //Day 1 just completed
            mGoals.setState(20);
            SettingsFragment.completeGoal(this, "goal_day1");
        }
    }

    private void updateGoalsWith2Entries() {
        // mData.get(1) is the newest day here; when it lies before today the state depends on
        // whether a goal above zero is stored, and when it is today goal_day2 is marked complete.
        if (isDateBeforeToday(mData.get(1).timestamp)) {
            boolean isGoalSet = SettingsFragment.getGoal(this) > 0;
            if (!isGoalSet) {
                mGoals.setLastWeight(mLastWeight);
                mGoals.setState(50);
            } else {
                mGoals.setState(55);
            }
        } else { //Day 2 just completed
            mGoals.setState(40);
            SettingsFragment.completeGoal(this, "goal_day2");
        }
    }

    private void updateGoalsWith3Entries() {
        if (isDateBeforeToday(mData.get(2).timestamp)) {
            mGoals.setState(70);
        } else { //Day 3 just completed
            // Completing day three without a goal shows state 50 and does not mark goal_day3, so
            // this step repeats on each redraw until a goal is set.
            boolean isGoalSet = SettingsFragment.getGoal(this) > 0;
            if (!isGoalSet) {
                mGoals.setLastWeight(mLastWeight);
                mGoals.setState(50);
            } else {
                mGoals.setState(60);
                SettingsFragment.completeGoal(this, "goal_day3");
            }
        }
    }

    private void updateGoalsWith4Entries() {
        // mData.get(3) is the newest of the four days.
        if (isDateBeforeToday(mData.get(3).timestamp)) {
            mGoals.setState(90);
        } else { //Day 4 just completed
            mGoals.setState(80);
            SettingsFragment.completeGoal(this, "goal_day4");
        }
    }

    private void updateGoalsWith5Entries() {
        // Runs on every redraw while exactly five days are logged, so goal_day5 is marked each
        // time.
        mGoals.setState(100);
        SettingsFragment.completeGoal(this, "goal_day5");
    }

    private void updateLastWeight() {
        // Read on each call, so a unit changed in settings shows after the redraw from
        // onActivityResult; with no entry the label shows zero, today and empty change labels.
        boolean isKilograms = SettingsFragment.isKilograms(this);

        mUnitLabel.setText(isKilograms ? R.string.kg : R.string.lb);

        if (mLastWeight != null) {
            setWeightLabel(Utils.formatWeight(isKilograms ? mLastWeight.kg : mLastWeight.lb));

            // Checked in order: today, then yesterday, then a formatted date.
            if (DateUtils.isToday(mLastWeight.timestamp)) {
                mDateLabel.setText(R.string.today);
            } else if (isYesterday(mLastWeight.timestamp)) {
                mDateLabel.setText(R.string.yesterday);
            } else {
                String formatted = DateUtils.formatDateTime(this, mLastWeight.timestamp, DateUtils.FORMAT_SHOW_DATE);
                mDateLabel.setText(formatted);
            }

            updatePrevWeight(isKilograms);
        } else {
            setWeightLabel(Utils.formatWeight(0));
            mDateLabel.setText(R.string.today);
            mChangeLabel.setText("");
            mSinceLabel.setText("");
        }
    }

    private void updatePrevWeight(boolean isKilograms) {
        if (mPrevWeight != null) {
            // Difference in the chosen unit, newest minus previous; 805 and 812 give -7, which
            // formatChange writes into the label.
            int change = isKilograms ? mLastWeight.kg - mPrevWeight.kg : mLastWeight.lb - mPrevWeight.lb;
            Utils.formatChange(mChangeLabel, change);

            if (isYesterday(mPrevWeight.timestamp)) {
                mSinceLabel.setText(R.string.since_yesterday);
            } else {
                String formatted = DateUtils.formatDateTime(this, mPrevWeight.timestamp, DateUtils.FORMAT_SHOW_DATE);
                mSinceLabel.setText(getString(R.string.since, formatted));
            }
        } else {
            mChangeLabel.setText("");
            mSinceLabel.setText("");
        }
    }

    private void updateTimelineButton() {
        if (mData.size() > 0) {
            mTimelineButton.setVisibility(View.VISIBLE);
        } else {
            mTimelineButton.setVisibility(View.GONE);
        }
    }

    /**
     * A chart needs at least two points; with fewer, the view is removed from the layout.
     */
    private void updateChartView() {
        if (mData.size() > 1) {
            mChart.init(mData);
            mChart.setVisibility(View.VISIBLE);
        } else {
            mChart.setVisibility(View.GONE);
        }
    }

    private void updateStatsView() {
        // Stats appear only from four days on.
        if (mData.size() > 3) {
            mStats.setStats(mHistorical);
            mStats.setVisibility(View.VISIBLE);
        } else {
            mStats.setVisibility(View.GONE);
        }
    }

    private void setWeightLabel(CharSequence str) {
        mWeightLabel.setText(applyKerning(str, -0.25f));
    }

    /**
     * Inserts a no-break space between each pair of characters and scales each inserted space by
     * scaleX. The loop runs backwards, so an insert only shifts characters already handled, and
     * SpannableStringBuilder moves earlier spans along with the text. For "72.5", inserts at 3, 2
     * and 1 give seven characters, with spaces and spans at indices 1, 3 and 5.
     */
    private Spannable applyKerning(CharSequence str, float scaleX) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        for (int i = str.length() - 1; i >= 1; i--) {
            builder.insert(i, "\u00A0");
            builder.setSpan(new ScaleXSpan(scaleX), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Compares year and day of year in the default time zone, so two timestamps a minute apart
     * across midnight count as different days.
     */
    private static boolean isSameDay(long timestamp1, long timestamp2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(timestamp1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(timestamp2);

        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))
                && (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Moves the timestamp one day forward and asks DateUtils whether that falls today.
     */
    private static boolean isYesterday(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return DateUtils.isToday(cal.getTimeInMillis());
    }

    /**
     * False for today and for any future time; true only for a strictly earlier calendar day.
     */
    private static boolean isDateBeforeToday(long timestamp) {
        long current = System.currentTimeMillis();
        return current > timestamp && !isSameDay(current, timestamp);
    }

    private boolean shouldRecreateActivity() {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(mCreateTime);
        // Checking the year first covers the new year, when the day of year drops from 365 or 366
        // back to 1.
        return (c1.get(Calendar.YEAR) > c2.get(Calendar.YEAR))
                || (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) > c2.get(Calendar.DAY_OF_YEAR));
    }

    private void startPropellerAnimation() {
        // 7200 degrees over 200 seconds is 20 turns, one every ten seconds at constant speed;
        // rotationBy adds to the current rotation, so a restart continues from wherever cancel
        // left the view.
        mPropeller.animate().rotationBy(3600f*2f).setDuration(200_000L).setInterpolator(new LinearInterpolator()).start();
    }

    private void stopPropellerAnimation() {
        mPropeller.animate().cancel();
    }

    /**
     * Goals view actions for day one and day three redraw from the data already loaded, without
     * querying again.
     */
    @Override public void onDay1Action() {
        updateView();
    }

    @Override public void onLogLabelClick() {
        // Scrolls to the top. After half a second the log button moves sideways by the dimension
        // offset in 150 ms, then bounces back over 800 ms. playSequentially starts the second
        // animation only when the first ends.
        mScroll.smoothScrollTo(0, 0);
        float offsetPx = getResources().getDimension(R.dimen.goals_log_button_bounce);
        final Animator a1 = ObjectAnimator.ofFloat(mLogButton, "translationX", 0, offsetPx);
        a1.setStartDelay(500);
        a1.setDuration(150);
        a1.setInterpolator(new DecelerateInterpolator());
        final Animator a2 = ObjectAnimator.ofFloat(mLogButton, "translationX", offsetPx, 0);
        a2.setDuration(800);
        a2.setInterpolator(new BounceInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(a1, a2);
        set.start();
    }

    @Override public void onDay3Action() {
        updateView();
    }

    @Override public void onReminderSet() {
        // Refreshes the goals view's reminder text once the reminder dialog reports a reminder was
        // set.
        mGoals.updateReminderText();
    }

    private void initRatePrompt() {
        // Four days is 345,600,000 ms and five days is 432,000,000 ms, both within int range.
        RatePrompt.Config config = new RatePrompt.Config()
                .setAppIcon(R.mipmap.ic_launcher)
                .setAppName(R.string.app_name)
                .setTimeoutFromLaunch(4 * 24 * 60 * 60 * 1_000) //Four days after first launch
                .setTimeoutFromPostpone(5 * 24 * 60 * 60 * 1_000); //Five days from last rate later request
        // The prompt keeps its state in the default shared preferences.
        mRatePrompt = new RatePrompt(this, PreferenceManager.getDefaultSharedPreferences(this), config);
        mRatePrompt.setListener(this);
    }

    @Override public void onLikeAppYes() {
        FirebaseAnalytics.getInstance(this).logEvent("rate_like_yes", null);
    }

    @Override public void onLikeAppNo() {
        FirebaseAnalytics.getInstance(this).logEvent("rate_like_no", null);
    }

    @Override public void onRateYes() {
        FirebaseAnalytics.getInstance(this).logEvent("rate", null);
    }

    @Override public void onRateNo() {
    }

    @Override public void onRateNever() {
        FirebaseAnalytics.getInstance(this).logEvent("rate_never", null);
    }

    /**
     * Supplies this activity as the context the rate prompt needs.
     */
    @Override public Context getContext() {
        return this;
    }
}
