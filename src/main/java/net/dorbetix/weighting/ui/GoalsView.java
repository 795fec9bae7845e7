/*
 * Shows onboarding progress as five day rows under six header bars, and lets the user act on the
 * current day. setState first resets every row through initState and then applies one per-state
 * setter, so each call fully replaces the previous layout. The day 1 and day 3 buttons start
 * activities for a result, and the host must pass those results to handleActivityResult, which
 * reports them to the Listener. The four log labels report straight to the Listener. The reminder
 * row reads the stored hour from SettingsFragment and opens ReminderDialogFragment. When no goal
 * is stored, setLastWeight must be called before the day 3 button is clicked.
 */
package net.dorbetix.weighting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.Locale;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.IntroGoalActivity;
import net.dorbetix.weighting.IntroWeightActivity;
import net.dorbetix.weighting.SettingsFragment;
import net.dorbetix.weighting.data.Weight;

public class GoalsView extends LinearLayout {

    // The listener
    private Listener mListener;

    // The header bars
    @BindView(R.id.day1_header)
    DayView mDay1Header;
    @BindView(R.id.day2_header)
    DayView mDay2Header;
    @BindView(R.id.day3_header)
    DayView mDay3Header;
    @BindView(R.id.day4_header)
    DayView mDay4Header;
    @BindView(R.id.day5_header)
    DayView mDay5Header;
    /**
     * The sixth header gets no label in initView, and only setStateDay5Done moves it off the reset
     * state.
     */
    @BindView(R.id.day6_header)
    DayView mDay6Header;

    // The separators between the cells
    @BindView(R.id.day1_separator1)
    SeparatorView mDay1Separator1;
    @BindView(R.id.day1_separator2)
    SeparatorView mDay1Separator2;
    @BindView(R.id.day1_separator3)
    SeparatorView mDay1Separator3;
    @BindView(R.id.day2_separator1)
    SeparatorView mDay2Separator1;
    @BindView(R.id.day2_separator2)
    SeparatorView mDay2Separator2;
    @BindView(R.id.day3_separator1)
    SeparatorView mDay3Separator1;
    @BindView(R.id.day3_separator2)
    SeparatorView mDay3Separator2;
    @BindView(R.id.day3_separator3)
    SeparatorView mDay3Separator3;
    @BindView(R.id.day4_separator1)
    SeparatorView mDay4Separator1;
    @BindView(R.id.day4_separator2)
    SeparatorView mDay4Separator2;
    @BindView(R.id.day5_separator1)
    SeparatorView mDay5Separator1;
    @BindView(R.id.day5_separator2)
    SeparatorView mDay5Separator2;

    // Day 1
    @BindView(R.id.day1_gap)
    View mDay1Gap;
    /**
     * Starts the weight entry activity; its result comes back through handleActivityResult as
     * request code 4531.
     */
    @BindView(R.id.day1_button)
    Button mDay1Button;
    @BindView(R.id.day1_logged)
    TextView mDay1Logged;
    /**
     * Tapping opens the reminder dialog. The text comes from updateReminderText, and initView sets
     * the icons.
     */
    @BindView(R.id.day1_reminder)
    AppCompatTextView mDay1Reminder;

    // Day 2
    @BindView(R.id.day2_log)
    TextView mDay2Log;
    @BindView(R.id.day2_logged)
    TextView mDay2Logged;

    // Day 3
    @BindView(R.id.day3_log)
    TextView mDay3Log;
    @BindView(R.id.day3_button)
    Button mDay3Button;
    @BindView(R.id.day3_logged)
    TextView mDay3Logged;
    /**
     * Shown struck through in both the goal-set and done states of day 3.
     */
    @BindView(R.id.day3_goal)
    TextView mDay3Goal;

    // Day 4
    @BindView(R.id.day4_log)
    TextView mDay4Log;
    @BindView(R.id.day4_logged)
    TextView mDay4Logged;

    // Day 5
    @BindView(R.id.day5_log)
    TextView mDay5Log;

    // Data
    private Weight mLastWeight;

    /**
     * This is the only constructor, so the view can only be built from a layout with attributes.
     */
    public GoalsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Children must be inflated into this view before binding, because bind looks them up by
        // id inside it.
        inflate(context, R.layout.view_goals, this);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Must run before initView, which dereferences every bound field.
        ButterKnife.bind(this);

        initView();
    }

    /**
     * A null listener is allowed; each listener call checks for null first.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Returns true only when the result belongs to this view, so the host can stop dispatching.
     * The request codes must match the ones used in day1ButtonClick and day3ButtonClick. A
     * cancelled result or a missing listener returns false. Named apart from View's own hidden
     * onActivityResult, which returns void.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4531 && resultCode == Activity.RESULT_OK && mListener != null) {
            mListener.onDay1Action();
            return true;
        }

        if (requestCode == 4532 && resultCode == Activity.RESULT_OK && mListener != null) {
            mListener.onDay3Action();
            return true;
        }

        return false;
    }

    /**
     * Selects the layout for one state code. For example, setState(55) resets everything, applies
     * the day 3 layout, and then swaps the day 3 button for the goal and log rows. Codes other
     * than the eleven listed throw.
     */
    public void setState(int state) {
        // Each setter only turns views on and raises headers from the reset baseline, so skipping
        // the reset would leave views from the previous state visible.
        initState();

        switch (state) {
            case 10:
                setStateDay1();
                break;
            case 20:
                setStateDay1Done();
                break;
            case 30:
                setStateDay2();
                break;
            case 40:
                setStateDay2Done();
                break;
            case 50:
                setStateDay3();
                break;
            case 55:
                setStateDay3GoalSet();
                break;
            case 60:
                setStateDay3Done();
                break;
            case 70:
                setStateDay4();
                break;
            case 80:
                setStateDay4Done();
                break;
            case 90:
                setStateDay5();
                break;
            case 100:
                setStateDay5Done();
                break;

            default:
                throw new IllegalArgumentException("Invalid state provided: " + state);
        }
    }

    /**
     * Read only by day3ButtonClick, and only when no goal is stored.
     */
    public void setLastWeight(Weight lastWeight) {
        mLastWeight = lastWeight;
    }

    // region - Initialize displaying

    @SuppressLint("SetTextI18n")
    public void updateReminderText() {
        Context context = getContext();

        // A stored hour above zero means the reminder is on. Zero or below is shown as disabled.
        int current = SettingsFragment.getReminder(context);
        if (current > 0) {
            // Only the hour and minute are set, and FORMAT_SHOW_TIME prints just the time. For
            // example, hour 7 prints as 7:00 in the device's 12- or 24-hour style.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, current);
            calendar.set(Calendar.MINUTE, 0);

            String text = context.getString(R.string.reminder) + ' '
                    + DateUtils.formatDateTime(
                            context, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
            mDay1Reminder.setText(text);

        } else {
            mDay1Reminder.setText(
                    context.getString(R.string.reminder) + ' '
                            + context.getString(R.string.disabled));
        }
    }

    // endregion

    // region - Initialize state

    private void initState() {
        // The baseline for every state: all headers get 10, each day keeps only its first
        // separator, and every other row is hidden.
        mDay1Header.setState(10);
        mDay2Header.setState(10);
        mDay3Header.setState(10);
        mDay4Header.setState(10);
        mDay5Header.setState(10);
        mDay6Header.setState(10);

        mDay1Gap.setVisibility(GONE);
        mDay1Separator1.setVisibility(VISIBLE);
        mDay1Button.setVisibility(GONE);
        mDay1Logged.setVisibility(GONE);
        mDay1Separator2.setVisibility(GONE);
        mDay1Reminder.setVisibility(GONE);
        mDay1Separator3.setVisibility(GONE);

        mDay2Separator1.setVisibility(VISIBLE);
        mDay2Log.setVisibility(GONE);
        mDay2Logged.setVisibility(GONE);
        mDay2Separator2.setVisibility(GONE);

        mDay3Separator1.setVisibility(VISIBLE);
        mDay3Log.setVisibility(GONE);
        mDay3Logged.setVisibility(GONE);
        mDay3Separator2.setVisibility(GONE);
        mDay3Button.setVisibility(GONE);
        mDay3Goal.setVisibility(GONE);
        mDay3Separator3.setVisibility(GONE);

        mDay4Separator1.setVisibility(VISIBLE);
        mDay4Log.setVisibility(GONE);
        mDay4Logged.setVisibility(GONE);
        mDay4Separator2.setVisibility(GONE);

        mDay5Separator1.setVisibility(VISIBLE);
        mDay5Log.setVisibility(GONE);
        mDay5Separator2.setVisibility(GONE);
    }

    private void setStateDay1() {
        // The current day's header gets 0. In later states, finished days get 30 and the next day
        // gets 20.
        mDay1Header.setState(0);

        mDay1Gap.setVisibility(VISIBLE);
        mDay1Button.setVisibility(VISIBLE);
        mDay1Separator3.setVisibility(VISIBLE);
    }

    private void setStateDay1Done() {
        // The day 1 rows show what was logged, the reminder row and its separators.
        mDay1Header.setState(30);
        mDay2Header.setState(20);

        mDay1Logged.setVisibility(VISIBLE);
        mDay1Separator2.setVisibility(VISIBLE);
        mDay1Reminder.setVisibility(VISIBLE);
        mDay1Separator3.setVisibility(VISIBLE);
    }

    private void setStateDay2() {
        mDay1Header.setState(30);
        mDay2Header.setState(0);

        mDay2Log.setVisibility(VISIBLE);
        mDay2Separator2.setVisibility(VISIBLE);
    }

    private void setStateDay2Done() {
        mDay1Header.setState(30);
        mDay2Header.setState(30);
        mDay3Header.setState(20);

        mDay2Logged.setVisibility(VISIBLE);
        mDay2Separator2.setVisibility(VISIBLE);
    }

    private void setStateDay3() {
        mDay1Header.setState(30);
        mDay2Header.setState(30);
        mDay3Header.setState(0);

        mDay3Button.setVisibility(VISIBLE);
        mDay3Separator2.setVisibility(VISIBLE);
    }

    private void setStateDay3GoalSet() {
        // Reuses the day 3 layout, which leaves mDay3Separator2 visible above the goal row, and
        // then hides the button.
        setStateDay3();

        mDay3Button.setVisibility(GONE);

        mDay3Goal.setVisibility(VISIBLE);
        mDay3Log.setVisibility(VISIBLE);
        mDay3Logged.setVisibility(GONE);
        mDay3Separator3.setVisibility(VISIBLE);
    }

    /**
     * Mirrors the goal-set layout, but shows the logged row instead of the log label and moves the
     * day 4 header to 20.
     */
    private void setStateDay3Done() {
        mDay1Header.setState(30);
        mDay2Header.setState(30);
        mDay3Header.setState(30);
        mDay4Header.setState(20);

        mDay3Goal.setVisibility(VISIBLE);
        mDay3Separator2.setVisibility(VISIBLE);
        mDay3Logged.setVisibility(VISIBLE);
        mDay3Separator3.setVisibility(VISIBLE);
    }

    private void setStateDay4() {
        mDay1Header.setState(30);
        mDay2Header.setState(30);
        mDay3Header.setState(30);
        mDay4Header.setState(0);

        mDay4Log.setVisibility(VISIBLE);
        mDay4Separator2.setVisibility(VISIBLE);
    }

    private void setStateDay4Done() {
        mDay1Header.setState(30);
        mDay2Header.setState(30);
        mDay3Header.setState(30);
        mDay4Header.setState(30);
        mDay5Header.setState(20);

        mDay4Logged.setVisibility(VISIBLE);
        mDay4Separator2.setVisibility(VISIBLE);
    }

    private void setStateDay5() {
        mDay1Header.setState(30);
        mDay2Header.setState(30);
        mDay3Header.setState(30);
        mDay4Header.setState(30);
        mDay5Header.setState(0);

        mDay5Log.setVisibility(VISIBLE);
        mDay5Separator2.setVisibility(VISIBLE);
    }

    /**
     * Every header, including the sixth, gets 30. No day rows show beyond the first separators
     * left by initState.
     */
    private void setStateDay5Done() {
        mDay1Header.setState(30);
        mDay2Header.setState(30);
        mDay3Header.setState(30);
        mDay4Header.setState(30);
        mDay5Header.setState(30);
        mDay6Header.setState(30);
    }

    // endregion

    // region - Initialize view

    private void initView() {
        // Labels only five headers; the sixth keeps whatever its layout gives it.
        mDay1Header.setLabel(1);
        mDay2Header.setLabel(2);
        mDay3Header.setLabel(3);
        mDay4Header.setLabel(4);
        mDay5Header.setLabel(5);

        // ORing in the flag keeps any paint flags the layout already set and adds strike-through.
        mDay1Logged.setPaintFlags(mDay1Logged.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mDay2Logged.setPaintFlags(mDay2Logged.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mDay3Logged.setPaintFlags(mDay3Logged.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mDay3Goal.setPaintFlags(mDay3Goal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mDay4Logged.setPaintFlags(mDay4Logged.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        Drawable reminderDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_reminder_24dp);
        Drawable editDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_edit_24dp);

        // The reminder and edit icons are swapped in right-to-left layouts so the edit icon always
        // sits at the trailing edge. The view's own direction is not resolved yet, so the locale's
        // is read.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            mDay1Reminder.setCompoundDrawablesWithIntrinsicBounds(
                    editDrawable, null, reminderDrawable, null);
        } else {
            mDay1Reminder.setCompoundDrawablesWithIntrinsicBounds(
                    reminderDrawable, null, editDrawable, null);
        }

        // Fills in the reminder text once at creation. Hosts call it again after the stored hour
        // changes.
        updateReminderText();
    }

    // endregion

    // region - Actions

    @OnClick(R.id.day1_button)
    public void day1ButtonClick() {
        // The cast requires the view's context to be an Activity. The result arrives in that
        // activity's onActivityResult, not in this view.
        Activity activity = (Activity)getContext();

        Intent intent = new Intent(activity, IntroWeightActivity.class);
        intent.putExtra("single_mode", true);
        activity.startActivityForResult(intent, 4531);
    }

    @OnClick(R.id.day1_reminder)
    public void day1ReminderClick() {
        // The cast requires an AppCompatActivity for the support fragment manager. The dialog also
        // casts the activity to its own Listener when attached.
        AppCompatActivity activity = (AppCompatActivity)getContext();

        ReminderDialogFragment dialog = ReminderDialogFragment.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "reminder");
    }

    @OnClick(R.id.day2_log)
    public void day2LogClick() {
        // All four log labels send the same callback, so the listener cannot tell which day was
        // tapped.
        if (mListener != null) {
            mListener.onLogLabelClick();
        }
    }

    @OnClick(R.id.day3_log)
    public void day3LogClick() {
        if (mListener != null) {
            mListener.onLogLabelClick();
        }
    }

    @OnClick(R.id.day3_button)
    public void day3ButtonClick() {
        Activity activity = (Activity)getContext();

        Intent intent = new Intent(activity, IntroGoalActivity.class);
        int currentGoal = SettingsFragment.getGoal(activity);
        // With no goal stored, the suggested goal is derived from the last weight, in tenths: 2.0
        // below in kilograms or 4.0 below in pounds. For example, a last weight of 90.0 kg (900)
        // suggests 88.0 (880).
        if (currentGoal <= 0) {
            if (SettingsFragment.isKilograms(activity)) {
                // Reads the last weight set through setLastWeight, in the same tenths unit as the
                // stored goal.
                currentGoal = mLastWeight.kg;
                currentGoal -= 20;
            } else {
                currentGoal = mLastWeight.lb;
                currentGoal -= 40;
            }
        }
        // The goal is passed in tenths, whether it was stored or derived.
        intent.putExtra("weight", currentGoal);
        intent.putExtra("single_mode", true);
        // Request code 4532 must match the check in handleActivityResult.
        activity.startActivityForResult(intent, 4532);
    }

    @OnClick(R.id.day4_log)
    public void day4LogClick() {
        if (mListener != null) {
            mListener.onLogLabelClick();
        }
    }

    @OnClick(R.id.day5_log)
    public void day5LogClick() {
        if (mListener != null) {
            mListener.onLogLabelClick();
        }
    }

    // endregion

    // region - Inner types

    public interface Listener {
        /**
         * Called only after the weight activity returns RESULT_OK.
         */
        void onDay1Action();
        /**
         * Called only after the goal activity returns RESULT_OK.
         */
        void onDay3Action();
        /**
         * Called by any of the day 2 to day 5 log labels.
         */
        void onLogLabelClick();
    }

    // endregion
}
