package net.dorbetix.weighting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.text.TextUtilsCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.Utils;

/**
 * A custom view to hold a relevant information panel for displaying some stats.
 */
public class StatView extends LinearLayout {

    @BindView(R.id.label)
    TextView mLabel;
    @BindView(R.id.min)
    TextView mMin;
    @BindView(R.id.max)
    TextView mMax;
    @BindView(R.id.change)
    TextView mChange;

    public StatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(context, R.layout.view_stat, this);
        ButterKnife.bind(this);

        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.StatView, 0, 0);
        try {
            // The label may be null if the attribute is not set.
            mLabel.setText(a.getString(R.styleable.StatView_statLabel));
        } finally {
            a.recycle();
        }

        Drawable minDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_min_24dp);
        Drawable maxDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_max_24dp);
        // In RTL the icons go on the right, the side where RTL text starts, so they stay leading
        // the value. The view's own direction is not resolved yet in the constructor, so the
        // locale's is read.
        boolean isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == LAYOUT_DIRECTION_RTL;
        if (isRtl) {
            mMin.setCompoundDrawablesWithIntrinsicBounds(null, null, minDrawable, null);
            mMax.setCompoundDrawablesWithIntrinsicBounds(null, null, maxDrawable, null);
        } else {
            mMin.setCompoundDrawablesWithIntrinsicBounds(minDrawable, null, null, null);
            mMax.setCompoundDrawablesWithIntrinsicBounds(maxDrawable, null, null, null);
        }
    }

    /**
     * Sets the min, max and change values; a non-positive min or max is shown as "?".
     */
    public void setStats(int min, int max, int change) {
        mMin.setText(min > 0 ? Utils.formatWeight(min) : "?");
        mMax.setText(max > 0 ? Utils.formatWeight(max) : "?");

        // The change value is shown as given. Formatting and styling of mChange are left to
        // Utils.formatChange.
        Utils.formatChange(mChange, change);
    }
}
