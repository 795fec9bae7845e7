/*
 * Wires the row views of a timeline view holder to its fields and clears them again. The
 * constructor looks up each view by id in the row, and unbind nulls the same five fields so the
 * holder no longer keeps the views.
 */
package net.dorbetix.weighting.data;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dorbetix.weight.loss.tracker.R;

public class TimelineAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TimelineAdapter.ViewHolder target;

  public TimelineAdapter$ViewHolder_ViewBinding(TimelineAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestamp'", TextView.class);
    target.change = Utils.findRequiredViewAsType(source, R.id.change, "field 'change'", TextView.class);
    target.month = Utils.findRequiredViewAsType(source, R.id.month, "field 'month'", TextView.class);
    target.action = Utils.findRequiredView(source, R.id.action, "field 'action'");
  }

  @Override
  public void unbind() {
    TimelineAdapter.ViewHolder target = this.target;
    // A second unbind call finds the target already null and fails here, so each binding can be
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weight = null;
    target.timestamp = null;
    target.change = null;
    target.month = null;
    target.action = null;
  }
}
