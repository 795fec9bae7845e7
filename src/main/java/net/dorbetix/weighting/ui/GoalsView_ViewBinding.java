/*
 * Connects GoalsView's fields to the views in its inflated layout and routes clicks to its handler
 * methods. The constructor looks up each view by id, checks its type, stores it in the matching
 * field, and gives the seven clickable views a debounced listener that calls the handler. unbind
 * undoes all of this once: it clears the fields and detaches the listeners, and a second call
 * throws.
 */
package net.dorbetix.weighting.ui;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.dorbetix.weight.loss.tracker.R;

/**
 * ButterKnife.bind(this) in GoalsView locates this class by name and constructs it, with the view
 * serving as both target and source.
 */
public class GoalsView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; it doubles as the guard against unbinding twice.
   */
  private GoalsView target;

  /**
   * Clickable views are kept so unbind can detach their listeners.
   */
  private View viewDay1Button;

  private View viewDay1Reminder;

  private View viewDay2Log;

  private View viewDay3Log;

  private View viewDay3Button;

  private View viewDay4Log;

  private View viewDay5Log;

  /**
   * Any id missing from the source throws immediately, so the layout must contain all thirty-one
   * views.
   */
  public GoalsView_ViewBinding(final GoalsView target, View source) {
    this.target = target;

    // Reused for each clickable view, so the raw view can be kept for unbind after the typed cast.
    View view;
    // The quoted description is used only in the exception message when the view is missing or of
    // the wrong type.
    target.mDay1Header = Utils.findRequiredViewAsType(source, R.id.day1_header, "field 'mDay1Header'", DayView.class);
    target.mDay2Header = Utils.findRequiredViewAsType(source, R.id.day2_header, "field 'mDay2Header'", DayView.class);
    target.mDay3Header = Utils.findRequiredViewAsType(source, R.id.day3_header, "field 'mDay3Header'", DayView.class);
    target.mDay4Header = Utils.findRequiredViewAsType(source, R.id.day4_header, "field 'mDay4Header'", DayView.class);
    target.mDay5Header = Utils.findRequiredViewAsType(source, R.id.day5_header, "field 'mDay5Header'", DayView.class);
    target.mDay6Header = Utils.findRequiredViewAsType(source, R.id.day6_header, "field 'mDay6Header'", DayView.class);
    // Bound as a plain View with no cast, since GoalsView only changes its visibility.
    target.mDay1Gap = Utils.findRequiredView(source, R.id.day1_gap, "field 'mDay1Gap'");
    target.mDay1Separator1 = Utils.findRequiredViewAsType(source, R.id.day1_separator1, "field 'mDay1Separator1'", SeparatorView.class);
    // Clickable views are found once and then cast separately, so the same instance both fills the
    // field and receives the listener.
    view = Utils.findRequiredView(source, R.id.day1_button, "field 'mDay1Button' and method 'day1ButtonClick'");
    target.mDay1Button = Utils.castView(view, R.id.day1_button, "field 'mDay1Button'", Button.class);
    viewDay1Button = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled, so a double tap does not start the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the captured constructor parameter rather than the field, so the call does
        // not depend on the field being set.
        target.day1ButtonClick();
      }
    });
    target.mDay1Logged = Utils.findRequiredViewAsType(source, R.id.day1_logged, "field 'mDay1Logged'", TextView.class);
    target.mDay1Separator2 = Utils.findRequiredViewAsType(source, R.id.day1_separator2, "field 'mDay1Separator2'", SeparatorView.class);
    // The reminder row is an AppCompatTextView, so the compound drawables set in initView are
    // tinted through AppCompat.
    view = Utils.findRequiredView(source, R.id.day1_reminder, "field 'mDay1Reminder' and method 'day1ReminderClick'");
    target.mDay1Reminder = Utils.castView(view, R.id.day1_reminder, "field 'mDay1Reminder'", AppCompatTextView.class);
    viewDay1Reminder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.day1ReminderClick();
      }
    });
    target.mDay1Separator3 = Utils.findRequiredViewAsType(source, R.id.day1_separator3, "field 'mDay1Separator3'", SeparatorView.class);
    target.mDay2Separator1 = Utils.findRequiredViewAsType(source, R.id.day2_separator1, "field 'mDay2Separator1'", SeparatorView.class);
    view = Utils.findRequiredView(source, R.id.day2_log, "field 'mDay2Log' and method 'day2LogClick'");
    target.mDay2Log = Utils.castView(view, R.id.day2_log, "field 'mDay2Log'", TextView.class);
    viewDay2Log = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.day2LogClick();
      }
    });
    target.mDay2Logged = Utils.findRequiredViewAsType(source, R.id.day2_logged, "field 'mDay2Logged'", TextView.class);
    target.mDay2Separator2 = Utils.findRequiredViewAsType(source, R.id.day2_separator2, "field 'mDay2Separator2'", SeparatorView.class);
    target.mDay3Separator1 = Utils.findRequiredViewAsType(source, R.id.day3_separator1, "field 'mDay3Separator1'", SeparatorView.class);
    view = Utils.findRequiredView(source, R.id.day3_log, "field 'mDay3Log' and method 'day3LogClick'");
    target.mDay3Log = Utils.castView(view, R.id.day3_log, "field 'mDay3Log'", TextView.class);
    viewDay3Log = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.day3LogClick();
      }
    });
    target.mDay3Logged = Utils.findRequiredViewAsType(source, R.id.day3_logged, "field 'mDay3Logged'", TextView.class);
    target.mDay3Separator2 = Utils.findRequiredViewAsType(source, R.id.day3_separator2, "field 'mDay3Separator2'", SeparatorView.class);
    view = Utils.findRequiredView(source, R.id.day3_button, "field 'mDay3Button' and method 'day3ButtonClick'");
    target.mDay3Button = Utils.castView(view, R.id.day3_button, "field 'mDay3Button'", Button.class);
    viewDay3Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.day3ButtonClick();
      }
    });
    target.mDay3Goal = Utils.findRequiredViewAsType(source, R.id.day3_goal, "field 'mDay3Goal'", TextView.class);
    target.mDay3Separator3 = Utils.findRequiredViewAsType(source, R.id.day3_separator3, "field 'mDay3Separator3'", SeparatorView.class);
    target.mDay4Separator1 = Utils.findRequiredViewAsType(source, R.id.day4_separator1, "field 'mDay4Separator1'", SeparatorView.class);
    view = Utils.findRequiredView(source, R.id.day4_log, "field 'mDay4Log' and method 'day4LogClick'");
    target.mDay4Log = Utils.castView(view, R.id.day4_log, "field 'mDay4Log'", TextView.class);
    viewDay4Log = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.day4LogClick();
      }
    });
    target.mDay4Logged = Utils.findRequiredViewAsType(source, R.id.day4_logged, "field 'mDay4Logged'", TextView.class);
    target.mDay4Separator2 = Utils.findRequiredViewAsType(source, R.id.day4_separator2, "field 'mDay4Separator2'", SeparatorView.class);
    target.mDay5Separator1 = Utils.findRequiredViewAsType(source, R.id.day5_separator1, "field 'mDay5Separator1'", SeparatorView.class);
    view = Utils.findRequiredView(source, R.id.day5_log, "field 'mDay5Log' and method 'day5LogClick'");
    target.mDay5Log = Utils.castView(view, R.id.day5_log, "field 'mDay5Log'", TextView.class);
    viewDay5Log = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.day5LogClick();
      }
    });
    // The last of the thirty-one fields. Every field in GoalsView is set before the constructor
    // returns.
    target.mDay5Separator2 = Utils.findRequiredViewAsType(source, R.id.day5_separator2, "field 'mDay5Separator2'", SeparatorView.class);
  }

  @Override
  public void unbind() {
    GoalsView target = this.target;
    // A second call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even a partly finished unbind blocks a repeat.
    this.target = null;

    // After this point, any GoalsView method that touches a bound field, such as setState, throws
    // NullPointerException.
    target.mDay1Header = null;
    target.mDay2Header = null;
    target.mDay3Header = null;
    target.mDay4Header = null;
    target.mDay5Header = null;
    target.mDay6Header = null;
    target.mDay1Gap = null;
    target.mDay1Separator1 = null;
    target.mDay1Button = null;
    target.mDay1Logged = null;
    target.mDay1Separator2 = null;
    target.mDay1Reminder = null;
    target.mDay1Separator3 = null;
    target.mDay2Separator1 = null;
    target.mDay2Log = null;
    target.mDay2Logged = null;
    target.mDay2Separator2 = null;
    target.mDay3Separator1 = null;
    target.mDay3Log = null;
    target.mDay3Logged = null;
    target.mDay3Separator2 = null;
    target.mDay3Button = null;
    target.mDay3Goal = null;
    target.mDay3Separator3 = null;
    target.mDay4Separator1 = null;
    target.mDay4Log = null;
    target.mDay4Logged = null;
    target.mDay4Separator2 = null;
    target.mDay5Separator1 = null;
    target.mDay5Log = null;
    target.mDay5Separator2 = null;

    // Detaching the listeners stops clicks from reaching the view once its fields are null.
    viewDay1Button.setOnClickListener(null);
    viewDay1Button = null;
    viewDay1Reminder.setOnClickListener(null);
    viewDay1Reminder = null;
    viewDay2Log.setOnClickListener(null);
    viewDay2Log = null;
    viewDay3Log.setOnClickListener(null);
    viewDay3Log = null;
    viewDay3Button.setOnClickListener(null);
    viewDay3Button = null;
    viewDay4Log.setOnClickListener(null);
    viewDay4Log = null;
    viewDay5Log.setOnClickListener(null);
    viewDay5Log = null;
  }
}
