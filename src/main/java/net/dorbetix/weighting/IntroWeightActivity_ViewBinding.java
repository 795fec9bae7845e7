/*
 * Finds the activity's four views in the given root and assigns them to its fields, failing if one
 * is missing or has the wrong type. The goal and back buttons get debouncing click listeners that
 * call goalClick and backClick. The button views are kept so unbind can detach their listeners.
 * Unbind clears the target's fields and may run only once.
 */
package net.dorbetix.weighting;

import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.ui.ScaleView;

public class IntroWeightActivity_ViewBinding implements Unbinder {
  private IntroWeightActivity target;

  private View viewGoal;

  private View viewBack;

  public IntroWeightActivity_ViewBinding(final IntroWeightActivity target, View source) {
    this.target = target;

    View view;
    target.mScale = Utils.findRequiredViewAsType(source, R.id.weight, "field 'mScale'", ScaleView.class);
    target.mHand = Utils.findRequiredView(source, R.id.hand, "field 'mHand'");
    // A single lookup serves both the button field and its click handler.
    view = Utils.findRequiredView(source, R.id.goal_button, "field 'mButton' and method 'goalClick'");
    target.mButton = Utils.castView(view, R.id.goal_button, "field 'mButton'", Button.class);
    viewGoal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "field 'mBack' and method 'backClick'");
    target.mBack = Utils.castView(view, R.id.back_button, "field 'mBack'", AppCompatImageButton.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  public void unbind() {
    IntroWeightActivity target = this.target;
    // A second unbind throws because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScale = null;
    target.mHand = null;
    target.mButton = null;
    target.mBack = null;

    viewGoal.setOnClickListener(null);
    viewGoal = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
