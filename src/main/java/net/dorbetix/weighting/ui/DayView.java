/*
 * Inflates a day row layout into this horizontal LinearLayout, binds its day label, status label
 * and status icon, and lets callers set a day number and a numeric state. The state picks the
 * status text and icon, and for values 30 and 10 setState also reads the day label's current text.
 * So whether setLabel ran before setState, with non-empty text, decides which icon those two cases
 * show.
 */
package net.dorbetix.weighting.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.dorbetix.weight.loss.tracker.R;

/**
 * View indicating the personalized plan day and its status.
 */

public class DayView extends LinearLayout {

    @BindView(R.id.day_label)
    TextView mDayLabel;

    @BindView(R.id.status_label)
    TextView mStatusLabel;

    @BindView(R.id.status_icon)
    AppCompatImageView mStatusIcon;

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_day, this);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Binding has to come after inflate, because the bound ids exist only in the inflated
        // layout; it fills the three @BindView fields through DayView_ViewBinding.
        ButterKnife.bind(this);
    }

    /**
     * Formats the number into the day_x string resource; for example, day 3 fills that string's
     * placeholder with 3.
     */
    public void setLabel(int day) {
        mDayLabel.setText(getResources().getString(R.string.day_x, day));
    }

    public void setState(int state) {
        switch (state) {
            case 30:
                // An empty day label, such as when setLabel was never called, switches this case
                // to ic_day_final tinted with primaryDark and no status text.
                if (!TextUtils.isEmpty(mDayLabel.getText())) {
                    mStatusLabel.setText(R.string.completed);
                    mStatusIcon.setImageResource(R.drawable.ic_day_completed);
                } else {
                    mStatusLabel.setText(null);
                    mStatusIcon.setImageResource(R.drawable.ic_day_final);
                    mStatusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryDark));
                }
                break;

            case 20:
                mStatusLabel.setText(R.string.return_tomorrow);
                mStatusIcon.setImageResource(R.drawable.ic_day_locked);
                break;

            case 10:
                mStatusLabel.setText(null);
                // The status text is cleared in both branches; only the icon depends on whether a
                // day label is set, and the unlabeled case tints ic_day_final with the lighter
                // color.
                if (!TextUtils.isEmpty(mDayLabel.getText())) {
                    mStatusIcon.setImageResource(R.drawable.ic_day_locked);
                } else {
                    mStatusIcon.setImageResource(R.drawable.ic_day_final);
                    mStatusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.lighter));
                }
                break;

            // Any value other than 30, 20 or 10 lands here, clearing the status text and showing
            // ic_day_available.
            default:
                mStatusLabel.setText(null);
                mStatusIcon.setImageResource(R.drawable.ic_day_available);
                break;
        }
    }
}
