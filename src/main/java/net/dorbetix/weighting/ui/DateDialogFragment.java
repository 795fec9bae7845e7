package net.dorbetix.weighting.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Dialog fragment containing date picker.
 */

public class DateDialogFragment extends DialogFragment {

    /**
     * Selected date represented as milliseconds from the epoch.
     */
    private long mMillis;

    /**
     * Empty public constructor needed so the framework can recreate the fragment; arguments go
     * through newInstance.
     */
    public DateDialogFragment() {

    }

    /**
     * @param millis date for which the dialog's Datepicker will be displayed when it shows
     * @return new instance of the fragment
     */
    public static DateDialogFragment newInstance(long millis) {
        final DateDialogFragment fragment = new DateDialogFragment();
        final Bundle args = new Bundle();

        args.putLong("millis", millis);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument gives 0, which onCreateDialog treats as "use the current date".
        mMillis = getArguments().getLong("millis", 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();

        if (mMillis > 0) {
            calendar.setTimeInMillis(mMillis);
        }

        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The hosting activity must implement OnDateSetListener, otherwise the cast fails with a
        // ClassCastException.
        final DatePickerDialog dialog = new DatePickerDialog(
                getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(),
                year, month, day);

        // Dates in the future cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        return dialog;
    }
}
