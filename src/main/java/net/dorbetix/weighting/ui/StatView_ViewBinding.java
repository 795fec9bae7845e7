/*
 * Fills the four TextView fields of a StatView from the inflated source by id, and nulls them
 * again on unbind.
 */
package net.dorbetix.weighting.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dorbetix.weight.loss.tracker.R;

public class StatView_ViewBinding implements Unbinder {
  private StatView target;

  public StatView_ViewBinding(StatView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or has another type; the quoted field name only
    // labels that error.
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", TextView.class);
    target.mMin = Utils.findRequiredViewAsType(source, R.id.min, "field 'mMin'", TextView.class);
    target.mMax = Utils.findRequiredViewAsType(source, R.id.max, "field 'mMax'", TextView.class);
    target.mChange = Utils.findRequiredViewAsType(source, R.id.change, "field 'mChange'", TextView.class);
  }

  @Override
  public void unbind() {
    StatView target = this.target;
    // The target is cleared first, so a second unbind always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabel = null;
    target.mMin = null;
    target.mMax = null;
    target.mChange = null;
  }
}
