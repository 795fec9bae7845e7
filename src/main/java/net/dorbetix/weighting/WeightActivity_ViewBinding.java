package net.dorbetix.weighting;

import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.ui.ScaleView;

/**
 * Binds the activity's layout views into its fields and routes clicks to its handlers, using
 * ButterKnife's internal Utils rather than the app's Utils class. Every lookup is required, so a
 * layout missing one of these ids fails at bind time. The date view and its label both call
 * dateClick, and the time view and its label both call timeClick; close and save are bound for
 * clicks only. Each clickable view is kept in a field so that unbind can detach its listener.
 * unbind clears the target first, so a second call throws.
 */
public class WeightActivity_ViewBinding implements Unbinder {
  private WeightActivity target;

  private View viewDate;

  private View viewClose;

  private View viewTimeLabel;

  private View viewDelete;

  private View viewTime;

  private View viewDateLabel;

  private View viewSave;

  public WeightActivity_ViewBinding(final WeightActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.date, "field 'mDate' and method 'dateClick'");
    target.mDate = Utils.castView(view, R.id.date, "field 'mDate'", TextView.class);
    viewDate = view;
    // ButterKnife's debouncing listener drops rapid repeat taps after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.time, "field 'mTime' and method 'timeClick'");
    target.mTime = Utils.castView(view, R.id.time, "field 'mTime'", TextView.class);
    viewTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeClick();
      }
    });
    // The scale is bound only as a typed field, with no click handler.
    target.mScale = Utils.findRequiredViewAsType(source, R.id.weight, "field 'mScale'", ScaleView.class);
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'mDelete' and method 'deleteClick'");
    target.mDelete = Utils.castView(view, R.id.delete_button, "field 'mDelete'", AppCompatImageButton.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'closeClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "method 'saveClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_label, "method 'dateClick'");
    viewDateLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_label, "method 'timeClick'");
    viewTimeLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeClick();
      }
    });
  }

  @Override
  public void unbind() {
    WeightActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and listeners drops the references that lead from the views back to the
    // activity.
    target.mDate = null;
    target.mTime = null;
    target.mScale = null;
    target.mDelete = null;

    viewDate.setOnClickListener(null);
    viewDate = null;
    viewTime.setOnClickListener(null);
    viewTime = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewDateLabel.setOnClickListener(null);
    viewDateLabel = null;
    viewTimeLabel.setOnClickListener(null);
    viewTimeLabel = null;
  }
}
