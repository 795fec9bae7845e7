/*
 * Offers a single-choice list to turn the daily reminder off or set it to a whole hour from 6 to
 * 21, and saves the choice through SettingsFragment. A pick calls the host's Listener and closes
 * the dialog.
 */
package net.dorbetix.weighting.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;

import java.util.Calendar;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.SettingsFragment;

public class ReminderDialogFragment extends DialogFragment {

    private Listener mListener;

    public ReminderDialogFragment() {
    }

    public static ReminderDialogFragment newInstance() {
        return new ReminderDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement Listener, or this cast throws ClassCastException.
        mListener = (Listener)context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Item 0 is "disabled", and items 1 to 16 are the hours 6 to 21 on the hour.
        String[] items = new String[17];

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);

        items[0] = getString(R.string.disabled);
        for (int i = 0; i < 16; i++) {
            calendar.set(Calendar.HOUR_OF_DAY, i + 6);
            items[i + 1] = DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
        }

        int current = SettingsFragment.getReminder(getContext());
        // Maps a stored hour to its list index. For example, hour 8 becomes index 3, while 0 stays
        // at index 0.
        if (current != 0) {
            current -= 6;
            current += 1;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.reminder);
        builder.setSingleChoiceItems(items, current, (dialog, which) -> {
            if (which <= 0) {
                SettingsFragment.setReminder(getContext(), 0);
            } else {
                // The inverse mapping: index 3 stores hour 3 + 6 - 1 = 8.
                SettingsFragment.setReminder(getContext(), which + 6 - 1);
            }

            if (mListener != null) {
                mListener.onReminderSet();
            }

            dialog.dismiss();

        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(null, null);

        return builder.create();
    }

    // region - Inner types

    public interface Listener {
        void onReminderSet();
    }

    // endregion
}
