package net.dorbetix.weighting.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.SettingsFragment;

/**
 * Custom DialogPreference implementation. It is used to display a goal picker
 * dialog. The selected goal is stored to the application's preferences through
 * {@link net.dorbetix.weighting.SettingsFragment}.
 */

public class GoalPreference extends DialogPreference {

    private ScaleView mScale;

    /**
     * Checkbox option to delete the existing goal.
     */
    private CheckBox mDelete;

    public GoalPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.dialog_goal);
        setDialogIcon(null);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        mScale = view.findViewById(R.id.scale);
        final int goal = SettingsFragment.getGoal(getContext());

        if (goal > 0) {
            mScale.setWeight(goal);
        } else {
            // With no goal set, the picker starts at a default value in the current unit: 600 for
            // kilograms, 1320 for pounds.
            mScale.setWeight(SettingsFragment.isKilograms(getContext()) ? 600 : 1320);
        }

        mDelete = view.findViewById(R.id.delete);
    }

    /**
     * Save selected goal into the shared preferences.
     *
     * @param positiveResult determines whether the OK button is selected
     */

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Cancelling the dialog leaves the stored goal unchanged.
        if (positiveResult) {
            // A checked delete box stores 0, which the chart treats as having no goal.
            int newGoal = mDelete.isChecked() ? 0 : mScale.getWeight();
            SettingsFragment.setGoal(getContext(), newGoal);
        }
    }

}
