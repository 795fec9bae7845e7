/*
 * Fills TimelineActivity's list and toolbar fields from the inflated view and clears them again.
 * unbind may be called only once and throws on a second call.
 */
package net.dorbetix.weighting;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dorbetix.weight.loss.tracker.R;

public class TimelineActivity_ViewBinding implements Unbinder {
  private TimelineActivity target;

  public TimelineActivity_ViewBinding(TimelineActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or the view has
    // another type.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TimelineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mToolbar = null;
  }
}
