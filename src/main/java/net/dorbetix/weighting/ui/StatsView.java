/*
 * Fills three StatView rows (7 days, 30 days and all time) from a Stats holder. Each setStats call
 * reads the unit setting and copies either the kg or the lb field of every Weight. A null Weight
 * becomes 0, which StatView shows as "?" for min and max. The all-time change is not stored and is
 * computed from the first and last entries.
 */
package net.dorbetix.weighting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.SettingsFragment;
import net.dorbetix.weighting.data.Weight;

public class StatsView extends LinearLayout {

    @BindView(R.id.stat_7days)
    StatView mStat7Days;
    @BindView(R.id.stat_30days)
    StatView mStat30Days;
    @BindView(R.id.stat_alltime)
    StatView mStatAllTime;

    public StatsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);

        inflate(context, R.layout.view_stats, this);
        // Binding must follow the inflate, since the child ids only exist once the layout has been
        // added.
        ButterKnife.bind(this);
    }

    /**
     * A null Stats clears all three rows to zeros rather than keeping older values.
     */
    public void setStats(final Stats stats) {
        if (stats != null) {
            if (SettingsFragment.isKilograms(getContext())) {
                updateForKilograms(stats);
            } else {
                updateForPounds(stats);
            }
        } else {
            updateForEmpty();
        }
    }

    private void updateForKilograms(final Stats stats) {
        mStat7Days.setStats(stats.days7Min != null ? stats.days7Min.kg : 0,
                stats.days7Max != null ? stats.days7Max.kg : 0,
                stats.days7Change != null ? stats.days7Change.kg : 0);

        mStat30Days.setStats(stats.days30Min != null ? stats.days30Min.kg : 0,
                stats.days30Max != null ? stats.days30Max.kg : 0,
                stats.days30Change != null ? stats.days30Change.kg : 0);

        // For example, first 800 and last 780 give -20. If either entry is missing, the change
        // stays 0.
        int change = 0;
        if (stats.allTimeFirst != null && stats.allTimeLast != null) {
            change = stats.allTimeLast.kg - stats.allTimeFirst.kg;
        }
        mStatAllTime.setStats(stats.allTimeMin != null ? stats.allTimeMin.kg : 0,
                stats.allTimeMax != null ? stats.allTimeMax.kg : 0,
                change);
    }

    private void updateForPounds(final Stats stats) {
        mStat7Days.setStats(stats.days7Min != null ? stats.days7Min.lb : 0,
                stats.days7Max != null ? stats.days7Max.lb : 0,
                stats.days7Change != null ? stats.days7Change.lb : 0);

        mStat30Days.setStats(stats.days30Min != null ? stats.days30Min.lb : 0,
                stats.days30Max != null ? stats.days30Max.lb : 0,
                stats.days30Change != null ? stats.days30Change.lb : 0);

        int change = 0;
        if (stats.allTimeFirst != null && stats.allTimeLast != null) {
            change = stats.allTimeLast.lb - stats.allTimeFirst.lb;
        }
        mStatAllTime.setStats(stats.allTimeMin != null ? stats.allTimeMin.lb : 0,
                stats.allTimeMax != null ? stats.allTimeMax.lb : 0,
                change);
    }

    private void updateForEmpty() {
        mStat7Days.setStats(0, 0, 0);
        mStat30Days.setStats(0, 0, 0);
        mStatAllTime.setStats(0, 0, 0);
    }

    /**
     * Any field may be null on its own. For the change fields, the Weight's kg or lb value is
     * passed on directly as the change amount.
     */
    public static class Stats {
        public Weight days7Min;
        public Weight days7Max;
        public Weight days7Change;
        public Weight days30Min;
        public Weight days30Max;
        public Weight days30Change;
        public Weight allTimeMin;
        public Weight allTimeMax;
        public Weight allTimeFirst;
        public Weight allTimeLast;
    }
}
