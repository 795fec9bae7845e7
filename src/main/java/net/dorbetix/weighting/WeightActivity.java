/*
 * Screen for logging a new weight or for editing or deleting an existing one, chosen by the
 * "updating" and "weight" intent extras. The chosen date and time live in one Calendar, which the
 * date and time picker callbacks change and which is restored after recreation; its instant
 * becomes the entry's timestamp on save. The scale value is in the unit picked in settings, and
 * saving writes it together with its conversion so that both the kg and lb columns are filled.
 * Saves and deletes go through the content resolver, set a result for the caller and finish the
 * screen.
 */
package net.dorbetix.weighting;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.data.Weight;
import net.dorbetix.weighting.data.WeightsContract;
import net.dorbetix.weighting.ui.BaseActivity;
import net.dorbetix.weighting.ui.DateDialogFragment;
import net.dorbetix.weighting.ui.ScaleView;
import net.dorbetix.weighting.ui.TimeDialogFragment;

public class WeightActivity extends BaseActivity implements
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Entry passed in the "weight" extra; required when editing and optional otherwise.
     */
    private Weight mWeight;
    private boolean mIsUpdating = false;
    /**
     * Holds the current time for a new entry; when editing, updateView replaces it with the
     * entry's timestamp.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Limits the intro animation to one play per screen, and is saved so recreation does not
     * replay it.
     */
    private boolean mAnimationsPlayed = false;

    @BindView(R.id.date)
    TextView mDate;

    @BindView(R.id.time)
    TextView mTime;

    @BindView(R.id.weight)
    ScaleView mScale;

    @BindView(R.id.delete_button)
    AppCompatImageButton mDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);
        mIsUpdating = getIntent().getBooleanExtra("updating", false);
        mWeight = getIntent().getParcelableExtra("weight");

        // The editing paths read mWeight's id and timestamp, so a missing entry fails here instead
        // of later.
        if (mIsUpdating && mWeight == null) {
            throw new IllegalArgumentException("Weight object must be provided");
        }

        // Views must be bound before initView and updateView touch them.
        ButterKnife.bind(this);
        initView();
        updateView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mAnimationsPlayed) {
            // Play animations only if the app was first launched not more than 3 days ago
            mAnimationsPlayed = true;
            // 72 hours is 259,200,000 ms: if the first launch happened at time T, the animation
            // plays only while the current time is before T plus that amount.
            if (SettingsFragment.getFirstLaunch(this) + 72 * 60 * 60 * 1000L > System.currentTimeMillis()) {
                mScale.playIntroAnimation();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("animations", mAnimationsPlayed);
        outState.putLong("calendar", mCalendar.getTimeInMillis());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to true, so a saved state without the key never replays the animation.
        mAnimationsPlayed = savedInstanceState.getBoolean("animations", true);
        // This runs after onCreate, so the restored pick overrides the timestamp that updateView
        // loaded from the entry.
        mCalendar.setTimeInMillis(savedInstanceState.getLong("calendar", System.currentTimeMillis()));
        updateDate();
        updateTime();
    }

    private void initView() {
        // Delete is offered only for an existing entry.
        if (mIsUpdating) {
            mDelete.setVisibility(View.VISIBLE);
        } else {
            mDelete.setVisibility(View.GONE);
        }
    }

    private void updateView() {
        if (mWeight != null) {
            // Shows the value in the unit selected in settings. When a weight arrives without
            // editing, only this value seeds the scale and the calendar keeps the current time.
            mScale.setWeight(SettingsFragment.isKilograms(this) ? mWeight.kg : mWeight.lb);
            if (mIsUpdating) {
                mCalendar.setTimeInMillis(mWeight.timestamp);
                updateDate();
                updateTime();
            }
        }
    }

    @OnClick
    public void deleteClick() {
        Intent intent = new Intent();
        // Result code 2 with the deleted id tells the caller which row was removed; it is set
        // before finish so that it gets delivered.
        intent.putExtra("deleted_id", mWeight.id);
        setResult(2, intent);

        getContentResolver().delete(ContentUris.withAppendedId(
                WeightsContract.CONTENT_URI, mWeight.id), null, null);

        FirebaseAnalytics.getInstance(this).logEvent("delete_weight", null);
        finish();
    }

    @OnClick
    public void closeClick() {
        onBackPressed();
    }

    @OnClick
    public void saveClick() {
        ContentValues values = new ContentValues();
        values.put("timestamp", mCalendar.getTimeInMillis());

        int weight = mScale.getWeight();
        // The scale holds the value in the settings unit and the other column is derived, e.g. 700
        // in kg mode stores kg 700 and lb 1543.
        if (SettingsFragment.isKilograms(this)) {
            values.put("kg", weight);
            values.put("lb", Utils.kilogramsToPounds(weight));
        } else {
            values.put("kg", Utils.poundsToKilograms(weight));
            values.put("lb", weight);
        }

        if (mIsUpdating) {
            getContentResolver().update(ContentUris.withAppendedId(WeightsContract.CONTENT_URI, mWeight.id), values, null, null);
            FirebaseAnalytics.getInstance(this).logEvent("complete_editing", null);
        } else {
            // Only new rows get deleted set to 0; updates leave that column unchanged.
            values.put("deleted", 0);
            getContentResolver().insert(WeightsContract.CONTENT_URI, values);
            FirebaseAnalytics.getInstance(this).logEvent("complete_logging", null);
        }

        setResult(RESULT_OK);
        finish();
    }

    @OnClick
    public void dateClick() {
        DateDialogFragment.newInstance(mCalendar.getTimeInMillis()).show(getFragmentManager(), "datePicker");
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Only the date fields change, so the hour and minute picked earlier are kept. Months are
        // zero-based in both DatePicker and Calendar.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateDate();
    }

    private void updateDate() {
        mDate.setText(DateUtils.formatDateTime(this, mCalendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE));
    }

    @OnClick
    public void timeClick() {
        TimeDialogFragment.newInstance(mCalendar.getTimeInMillis()).show(getFragmentManager(), "timePicker");
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Seconds and milliseconds keep the calendar's earlier values.
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
        updateTime();
    }

    private void updateTime() {
        mTime.setText(DateUtils.formatDateTime(this, mCalendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_TIME));
    }

}
