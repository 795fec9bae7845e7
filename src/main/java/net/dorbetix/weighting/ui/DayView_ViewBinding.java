/*
 * Assigns DayView's three view fields by looking up required ids in the source view, and sets them
 * back to null on unbind.
 */
package net.dorbetix.weighting.ui;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dorbetix.weight.loss.tracker.R;

public class DayView_ViewBinding implements Unbinder {
  private DayView target;

  public DayView_ViewBinding(DayView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or has another type; the quoted text
    // names the field in that error.
    target.mDayLabel = Utils.findRequiredViewAsType(source, R.id.day_label, "field 'mDayLabel'", TextView.class);
    target.mStatusLabel = Utils.findRequiredViewAsType(source, R.id.status_label, "field 'mStatusLabel'", TextView.class);
    target.mStatusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'mStatusIcon'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    DayView target = this.target;
    // Unbinding works only once: target is nulled before the fields are cleared, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDayLabel = null;
    target.mStatusLabel = null;
    target.mStatusIcon = null;
  }
}
