package net.dorbetix.weighting.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Dialog fragment containing time picker.
 */

public class TimeDialogFragment extends DialogFragment {

    /**
     * Selected time represented as milliseconds from the epoch.
     */
    private long mMillis;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; use
     * newInstance to pass the time.
     */
    public TimeDialogFragment() {

    }

    /**
     * @param millis time for which the dialog's TimePicker will be displayed when it shows
     * @return new instance of the fragment
     */
    public static TimeDialogFragment newInstance(long millis) {
        final TimeDialogFragment fragment = new TimeDialogFragment();
        final Bundle args = new Bundle();

        // Kept in the arguments rather than a field so the time survives the fragment being
        // recreated.
        args.putLong("millis", millis);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument reads as 0, which onCreateDialog treats as no time given.
        mMillis = getArguments().getLong("millis", 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();

        // Zero or a negative value leaves the picker at the current time, so the epoch itself can
        // never be preselected.
        if (mMillis > 0) {
            calendar.setTimeInMillis(mMillis);
        }

        // The hosting activity must implement OnTimeSetListener.
        return new TimePickerDialog(
                getActivity(), (TimePickerDialog.OnTimeSetListener) getActivity(),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getActivity()));
    }
}
