/*
 * Sets the three StatView fields of a StatsView from the inflated source by id, and nulls them
 * again on unbind.
 */
package net.dorbetix.weighting.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dorbetix.weight.loss.tracker.R;

public class StatsView_ViewBinding implements Unbinder {
  private StatsView target;

  public StatsView_ViewBinding(StatsView target, View source) {
    this.target = target;

    target.mStat7Days = Utils.findRequiredViewAsType(source, R.id.stat_7days, "field 'mStat7Days'", StatView.class);
    target.mStat30Days = Utils.findRequiredViewAsType(source, R.id.stat_30days, "field 'mStat30Days'", StatView.class);
    target.mStatAllTime = Utils.findRequiredViewAsType(source, R.id.stat_alltime, "field 'mStatAllTime'", StatView.class);
  }

  @Override
  public void unbind() {
    StatsView target = this.target;
    // Because the target is set to null right after this check, calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStat7Days = null;
    target.mStat30Days = null;
    target.mStatAllTime = null;
  }
}
