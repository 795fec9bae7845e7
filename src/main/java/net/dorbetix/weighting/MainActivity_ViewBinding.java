/*
 * Wires a MainActivity to the views of its inflated layout and later detaches them. The
 * constructor looks up each required view by id in the source view and stores it in the activity's
 * field. For the settings, log, timeline and stats views it also installs a debouncing click
 * listener that forwards to a click method on the activity; the timeline button and the stats view
 * both call timelineClick. unbind may run only once after construction: it nulls every field the
 * constructor set and removes the four click listeners.
 */
package net.dorbetix.weighting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.ui.ChartView;
import net.dorbetix.weighting.ui.CustomScrollView;
import net.dorbetix.weighting.ui.GoalsView;
import net.dorbetix.weighting.ui.StatsView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, which is how a second unbind call is
   * detected and rejected.
   */
  private MainActivity target;

  /**
   * Views that received click listeners are kept here so unbind can still remove those listeners
   * after it has cleared the activity's fields.
   */
  private View viewSettings;
  private View viewLog;
  private View viewTimeline;
  private View viewStats;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field when the id is missing or
    // the view has another type, so a layout lacking any of these ids cannot be bound.
    target.mScroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScroll'", CustomScrollView.class);
    viewSettings = Utils.findRequiredView(source, R.id.settings_button, "field 'mSettings' and method 'settingsClick'");
    target.mSettings = viewSettings;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a rapid double tap calls settingsClick once.
    viewSettings.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsClick();
      }
    });
    target.mWeightLabel = Utils.findRequiredViewAsType(source, R.id.weight, "field 'mWeightLabel'", TextView.class);
    target.mDateLabel = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDateLabel'", TextView.class);
    target.mUnitLabel = Utils.findRequiredViewAsType(source, R.id.unit, "field 'mUnitLabel'", TextView.class);
    target.mChangeLabel = Utils.findRequiredViewAsType(source, R.id.change, "field 'mChangeLabel'", TextView.class);
    target.mSinceLabel = Utils.findRequiredViewAsType(source, R.id.since, "field 'mSinceLabel'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mChart'", ChartView.class);
    target.mGoals = Utils.findRequiredViewAsType(source, R.id.goals, "field 'mGoals'", GoalsView.class);
    viewLog = Utils.findRequiredView(source, R.id.log_button, "field 'mLogButton' and method 'logClick'");
    target.mLogButton = viewLog;
    viewLog.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logClick();
      }
    });
    viewTimeline = Utils.findRequiredView(source, R.id.timeline_button, "field 'mTimelineButton' and method 'timelineClick'");
    target.mTimelineButton = viewTimeline;
    viewTimeline.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timelineClick();
      }
    });
    viewStats = Utils.findRequiredView(source, R.id.stats, "field 'mStats' and method 'timelineClick'");
    // The stats view is first found as a plain View so the listener can be attached to it, then
    // cast to StatsView for the field; castView fails if the view is not a StatsView.
    target.mStats = Utils.castView(viewStats, R.id.stats, "field 'mStats'", StatsView.class);
    viewStats.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timelineClick();
      }
    });
    // These three views are only stored and get no listener, so unbind only has to null their
    // fields.
    target.mPropeller = Utils.findRequiredView(source, R.id.propeller, "field 'mPropeller'");
    target.mLogo = Utils.findRequiredView(source, R.id.logo, "field 'mLogo'");
    target.mFooter = Utils.findRequiredView(source, R.id.footer, "field 'mFooter'");
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // After the first unbind, target is null, so a repeated call throws here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScroll = null;
    target.mSettings = null;
    target.mWeightLabel = null;
    target.mDateLabel = null;
    target.mUnitLabel = null;
    target.mChangeLabel = null;
    target.mSinceLabel = null;
    target.mChart = null;
    target.mGoals = null;
    target.mLogButton = null;
    target.mTimelineButton = null;
    target.mStats = null;
    target.mPropeller = null;
    target.mLogo = null;
    target.mFooter = null;

    // Removing the listeners stops the retained views from calling into the activity after
    // unbinding.
    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewLog.setOnClickListener(null);
    viewLog = null;
    viewTimeline.setOnClickListener(null);
    viewTimeline = null;
    viewStats.setOnClickListener(null);
    viewStats = null;
  }
}
