/*
 * Lets the user pick their current weight on a scale view, while a hand animation hints at
 * dragging it. Each time the window gains focus, the scale intro and hand hint replay and a
 * polling runnable starts; the hint is cancelled once the scale value is no longer a multiple of
 * 10. The confirm button saves the weight in both units through the content resolver. It then
 * either opens the goal screen with a suggested goal or, in single mode, returns RESULT_OK and
 * closes.
 */
package net.dorbetix.weighting;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.data.WeightsContract;
import net.dorbetix.weighting.ui.BaseActivity;
import net.dorbetix.weighting.ui.ScaleView;

public class IntroWeightActivity extends BaseActivity {
    @BindView(R.id.weight)
    ScaleView mScale;
    @BindView(R.id.hand)
    View mHand;
    @BindView(R.id.goal_button)
    Button mButton;
    @BindView(R.id.back_button)
    AppCompatImageButton mBack;
    private AnimatorSet mHandAnimator;
    private Handler mHandler = new Handler();
    private boolean mIsSingleMode = false;
    /**
     * Static, so it outlives this activity instance: once a row exists, later saves in the same
     * process update it instead of inserting another.
     */
    private static Uri sNewWeightUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_weight);
        mIsSingleMode = getIntent().getBooleanExtra("single_mode", false);
        // Views must be bound before initView, which changes the back icon and button text.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void finish() {
        super.finish();
        // Single mode skips the slide-out transition and keeps the default one.
        if (!mIsSingleMode) {
            overridePendingTransition(R.anim.slide_out_one, R.anim.slide_out_two);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            mScale.playIntroAnimation();
            animateHand();
            // The intro and hint restart on every focus gain; onPause removes the pending check so
            // polling stops while the activity is paused.
            mHandler.postDelayed(mCheckScaleMoved, 500);
        }
    }

    @Override
    protected void onPause() {
        mHandler.removeCallbacks(mCheckScaleMoved);
        super.onPause();
    }

    private void initView() {
        if (mIsSingleMode) {
            mBack.setImageResource(R.drawable.ic_close_24dp);
            mButton.setText(R.string.save);
        }
    }

    private Runnable mCheckScaleMoved = new Runnable() {
        @Override
        public void run() {
            // Polls every 300 ms while the value is a multiple of 10; for example 70 keeps polling
            // and 71 stops the hint. After stopping, it is not posted again until the next focus
            // gain.
            if (mScale == null || mScale.getWeight() % 10 == 0) {
                mHandler.postDelayed(mCheckScaleMoved, 300);
            } else {
                if (mHandAnimator != null) {
                    mHandAnimator.cancel();
                    mHand.setAlpha(0);
                    mHand.setTranslationX(0);
                }
            }
        }
    };

    @OnClick(R.id.goal_button)
    public void goalClick() {
        insertWeight(this, mScale.getWeight());

        if (!mIsSingleMode) {
            // Expected goal weight
            int goalWeight = mScale.getWeight() - (SettingsFragment.isKilograms(this) ? 20 : 40);
            Intent intent = new Intent(this, IntroGoalActivity.class);
            intent.putExtra("weight", goalWeight);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_one, R.anim.slide_in_two);
        } else {
            // just go back, set OK
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick(R.id.back_button)
    public void backClick() {
        onBackPressed();
    }

    private void insertWeight(Context context, int weight) {
        ContentValues values = new ContentValues();
        values.put("timestamp", System.currentTimeMillis());
        values.put("deleted", 0);
        // The scale value is in the user's chosen unit, so the other column is converted from it.
        if (SettingsFragment.isKilograms(context)) {
            values.put("kg", weight);
            values.put("lb", Utils.kilogramsToPounds(weight));
        } else {
            values.put("kg", Utils.poundsToKilograms(weight));
            values.put("lb", weight);
        }
        // If insert returns null, the next save tries to insert again.
        if (sNewWeightUri == null) {
            sNewWeightUri = context.getContentResolver().insert(WeightsContract.CONTENT_URI, values);
        } else {
            context.getContentResolver().update(sNewWeightUri, values, null, null);
        }
    }

    private void animateHand() {
        // Cancelling any running hint first keeps two animations from driving the same view.
        if (mHandAnimator != null) {
            mHandAnimator.cancel();
        }
        mHand.setAlpha(0);
        mHand.setTranslationX(0);

        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(mHand, "alpha", 0, 1);
        showAnimator.setDuration(300);
        showAnimator.setStartDelay(1800);
        // One cycle is a 1800 ms delay, a 300 ms fade-in, then left 600 ms, across to the right
        // 1200 ms, back to centre 600 ms and a 500 ms fade-out, 5000 ms in total.
        int distance = getResources().getDimensionPixelSize(R.dimen.intro_hand_distance);
        ObjectAnimator move1Animator = ObjectAnimator.ofFloat(mHand, "translationX", mHand.getTranslationX(), -distance);
        move1Animator.setDuration(600);
        ObjectAnimator move2Animator = ObjectAnimator.ofFloat(mHand, "translationX", -distance, distance);
        move2Animator.setDuration(1200);
        ObjectAnimator move3Animator = ObjectAnimator.ofFloat(mHand, "translationX", distance, 0);
        move3Animator.setDuration(600);
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(mHand, "alpha", 1, 0);
        hideAnimator.setDuration(500);
        AnimatorSet fullAnimator = new AnimatorSet();
        fullAnimator.playSequentially(showAnimator, move1Animator, move2Animator, move3Animator, hideAnimator);
        mHandAnimator = new AnimatorSet();
        // The two clones let the same cycle run three times in sequence, about 15 seconds in all.
        mHandAnimator.playSequentially(fullAnimator, fullAnimator.clone(), fullAnimator.clone());
        mHandAnimator.start();
    }
}
