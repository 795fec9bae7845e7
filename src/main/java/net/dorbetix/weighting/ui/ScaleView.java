package net.dorbetix.weighting.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.SettingsFragment;
import net.dorbetix.weighting.Utils;

/**
 * A scale-like view that can be scrolled horizontally.
 */
public class ScaleView extends LinearLayout {

    // Holds the current weight
    private int mValue = 0;

    // Distance between digits
    private final float mDistance;

    // The view that displays the value under the scale
    private TextView mLabel;
    // The mark above the scale
    private AppCompatImageView mMark;
    // A scrollable container for the scale itself
    private CustomScrollView mScroll;
    // The view that draws the scale and allows the scrollable container to adjust its size
    private NumbersView mNumbers;
    // The offset from the origin to the first digit
    private final float mOffsetHorizontal;

    // Some calculations should be ignored while we are animating
    private boolean mIsAnimating = false;

    // True if the system is using RTL. Useful to change some drawing behavior in canvas.
    private boolean mIsRtl = false;

    /**
     * Children are added in order label, mark, scroll, so the vertical layout stacks them top to
     * bottom. mScroll must exist before NumbersView is created, because its constructor calls
     * init(), which calls setWeight() and so mScroll.scrollToWeight().
     */
    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        Resources resources = getResources();
        mDistance = resources.getDimension(R.dimen.scale_distance);
        mOffsetHorizontal = resources.getDimension(R.dimen.scale_offset_horizontal);

        mLabel = (TextView) LayoutInflater.from(context).inflate(R.layout.view_scale_label, this, false);
        addView(mLabel);

        mMark = new AppCompatImageView(context);
        mMark.setImageResource(R.drawable.back_scale_mark);
        addView(mMark);

        mScroll = new CustomScrollView(context);
        mScroll.setHorizontalScrollBarEnabled(false);
        mScroll.setHorizontalFadingEdgeEnabled(true);
        mScroll.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.scale_fading_edge));
        mScroll.setPadding(0, 0, 0, 0);

        mNumbers = new NumbersView(context);
        mScroll.addView(mNumbers, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(mScroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Sets goal mode which will change colors slightly
     */
    public void setGoalMode(boolean isGoalMode) {
        if (isGoalMode) {
            mLabel.setBackgroundResource(R.drawable.back_scale_label_alt);
            mMark.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.accent, null));
        } else {
            mLabel.setBackgroundResource(R.drawable.back_scale_label);
            mMark.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.primaryDark, null));
        }
    }

    /**
     * Gets the current weight.
     */
    public int getWeight() {
        return mValue;
    }

    /**
     * Sets the current weight.
     */
    public void setWeight(int weight) {
        // Weights are kept in tenths of a unit (600 is 60.0), and negative input is clamped to 0.
        // Scrolling is not smooth here so restoring or setting a value jumps straight to it.
        mValue = weight < 0 ? 0 : weight;
        mScroll.scrollToWeight(false);
        updateLabel();
    }

    /**
     * Plays an intro animation.
     */
    public void playIntroAnimation() {
        // Delayed so the layout and the initial posted scrollToWeight have run first; otherwise
        // getScrollX() would still be 0 and the bounce would start from the wrong place.
        mScroll.postDelayed(() -> {
            // Set before the animators move scrollX so onScrollChanged does not turn the bounce
            // into weight changes. Both the end and the cancel paths clear it again.
            mIsAnimating = true;
            final int startPosition = mScroll.getScrollX();
            // Scrolls back by 1.2 node spacings, then overshoots back to the start, so the value
            // ends where it began.
            final int offset = (int) (startPosition - mDistance*1.2f);

            ObjectAnimator anim1 = ObjectAnimator.ofInt(mScroll, "scrollX", startPosition, offset);
            anim1.setInterpolator(new AccelerateDecelerateInterpolator());
            anim1.setDuration(600);

            ObjectAnimator anim2 = ObjectAnimator.ofInt(mScroll, "scrollX", offset, startPosition);
            anim2.setInterpolator(new OvershootInterpolator());
            anim2.setDuration(400);

            AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsAnimating = false;
                }
            });
            set.playSequentially(anim1, anim2);
            set.start();
        }, 300);
    }

    /**
     * Sets the weight value in the label.
     */
    private void updateLabel() {
        mLabel.setText(Utils.formatWeight(mValue));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Layout direction is read here rather than in the constructor because it is only resolved
        // once the view is attached and laid out.
        mIsRtl = ViewCompat.getLayoutDirection(this) == LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState state = new SavedState(parcelable);
        state.value = getWeight();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state not written by onSaveInstanceState is passed on unchanged to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Goes through setWeight, so a saved negative value is clamped and the scroll position is
        // rebuilt from the value.
        setWeight(ss.value);
    }

    /**
     * A custom settling scroll view.
     */
    private class CustomScrollView extends HorizontalScrollView {

        // Where was the user touching the screen
        private PointF mDownPoint = new PointF();
        // We are considering it a click if the last 2 points delta is within this distance
        private final float mClickDelta;
        // Takes care if we are following the fling. If we are, once it stops, we fix up our location
        private Runnable mScrollChecker = new Runnable() {
            // Polls every 100 ms after a fling. Once two readings match, the scroll has stopped
            // and the view snaps to the nearest tenth.
            @Override
            public void run() {
                int position = getScrollX();
                if (mPreviousPosition == position) {
                    onFlingStopped();
                    removeCallbacks(mScrollChecker);
                } else {
                    mPreviousPosition = position;
                    postDelayed(mScrollChecker, 100);
                }
            }
        };
        // The last recorded position while the fling is in progress
        private int mPreviousPosition;

        // Tells us if the actual drawing is within this distance of the desired location
        private final float mClickDistance;

        public CustomScrollView(Context context) {
            super(context);

            Resources resources = getResources();
            mClickDelta = resources.getDimension(R.dimen.scale_click_delta);
            mClickDistance = resources.getDimension(R.dimen.scale_click_distance);
        }

        /**
         * Centers the view around the current weight value.
         */
        public void scrollToWeight(final boolean smooth) {
            // Posted so the child and this view have real widths; before layout both getWidth()
            // calls would return 0.
            post(() -> {
                float width = getChildAt(0).getWidth();
                float center = getWidth() / 2f;
                float position;
                if (mIsRtl) {
                    // Mirror of the left-to-right formula. In RTL the digits are drawn in reverse
                    // order, so the position is measured from the right edge of the content.
                    position = width - (mValue / 10f - 1f)*mDistance - center - mOffsetHorizontal;
                } else {
                    // Node i sits at i*mDistance + mOffsetHorizontal and shows digit i+1, so
                    // value/10 - 1 is the node index. Subtracting half the viewport puts that
                    // point under the centre mark. Example: mValue 600 gives index 59, the node
                    // labelled 60.
                    position = (mValue / 10f - 1f)*mDistance - center + mOffsetHorizontal;
                }

                if (smooth) {
                    mScroll.smoothScrollTo(Math.round(position), 0);
                } else {
                    mScroll.scrollTo(Math.round(position), 0);
                }
            });
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);

            // During the intro bounce the scroll position is not user input, so mValue and the
            // label are left alone.
            if (mIsAnimating) {
                return;
            }

            float width = getChildAt(0).getWidth();
            float center = getWidth() / 2f;
            float position;
            if (mIsRtl) {
                // Inverse of the RTL branch in scrollToWeight.
                position = ((width - l - mOffsetHorizontal - center)/mDistance + 1f) * 10f;
            } else {
                // Inverse of scrollToWeight: the content x under the centre becomes a node index,
                // then index+1 becomes tenths. One tenth equals mDistance/10 pixels, and rounding
                // snaps the value to the nearest tenth.
                position = ((l - mOffsetHorizontal + center)/mDistance + 1f) * 10f;
            }

            mValue = Math.round(position);
            updateLabel();
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mDownPoint.set(ev.getX(), ev.getY());
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                float x = mDownPoint.x - ev.getX();
                float y = mDownPoint.y - ev.getY();

                // A short press with little movement counts as a tap. It is consumed and the
                // superclass never sees this UP event.
                if (Math.sqrt(x*x + y*y) < mClickDelta) {
                    onClick(ev.getX());
                    return true;
                }
            }

            return super.onTouchEvent(ev);
        }

        @Override
        public void fling(int velocityX) {
            super.fling(velocityX);
            // HorizontalScrollView has no fling-end callback, so the poller is started here to
            // detect the end of the fling.
            post(mScrollChecker);
        }

        /**
         * Centers the view around the last weighting value when the fling stops.
         */
        private void onFlingStopped() {
            scrollToWeight(true);
        }

        /**
         * Animates the view to center the closes weight value.
         */
        private void onClick(float x) {
            // Converts the touch x from viewport to content coordinates.
            x += mScroll.getScrollX();
            int nodeIndex = Math.round((x - mOffsetHorizontal)/mDistance);
            float nodeX = nodeIndex*mDistance + mOffsetHorizontal;

            float offset = Math.abs(x - nodeX);
            // Only a tap within mClickDistance of a node selects it. Taps between nodes are
            // ignored and the value stays the same.
            if (offset <= mClickDistance) {
                // The node takes the value of the label drawn there: digit index i is labelled
                // i+1, so the value becomes a whole number in tenths, for example 59 gives 600.
                mValue = (mNumbers.digitIndex(nodeIndex)+1)*10;
                scrollToWeight(true);
            }
        }
    }

    /**
     * A view that draws the scale.
     */
    private class NumbersView extends View {

        // Indicates which units we are working with
        private boolean mIsKilograms = true;
        // Holds all the digits on the scale
        private String[] mDigits;
        // Total number of nodes in the scale
        private int mNodesCount;
        // Paint for the big circle
        private final Paint mPaintBig = new Paint();
        // Paint for the small circle
        private final Paint mPaintSmall = new Paint();
        // Paint for the line
        private final Paint mPaintLine = new Paint();
        // Paint for the digits
        private final Paint mPaintNumbers = new Paint();

        // Some dimensions and offsets, self explanatory
        private final float mOffsetVertical;
        private final float mOffsetTop;
        private final float mRadiusBig;
        private final float mRadiusSmall;
        private final float mDigitsSize;
        private final float mStrokeBig;

        public NumbersView(Context context) {
            super(context);

            Resources resources = getResources();

            mOffsetVertical = resources.getDimension(R.dimen.scale_offset_vertical);
            mRadiusBig = resources.getDimension(R.dimen.scale_big_radius);
            mRadiusSmall = resources.getDimension(R.dimen.scale_small_radius);
            mStrokeBig = resources.getDimension(R.dimen.scale_big_stroke);
            mOffsetTop = mRadiusBig + mStrokeBig + mOffsetVertical;

            float strokeLine = resources.getDimension(R.dimen.scale_line_stroke);

            mPaintBig.setColor(ResourcesCompat.getColor(resources, R.color.scale_big_stroke, null));
            mPaintBig.setStyle(Paint.Style.STROKE);
            mPaintBig.setStrokeWidth(mStrokeBig);
            mPaintBig.setAntiAlias(true);

            mPaintSmall.setColor(ResourcesCompat.getColor(resources, R.color.scale_small_stroke, null));
            mPaintSmall.setStyle(Paint.Style.FILL);
            mPaintSmall.setAntiAlias(true);

            mPaintLine.setColor(ResourcesCompat.getColor(resources, R.color.scale_line_stroke, null));
            mPaintLine.setStyle(Paint.Style.STROKE);
            mPaintLine.setStrokeWidth(strokeLine);
            mPaintLine.setAntiAlias(true);

            mPaintNumbers.setColor(ResourcesCompat.getColor(resources, R.color.scale_numbers_stroke, null));
            mPaintNumbers.setAntiAlias(true);
            mPaintNumbers.setTextAlign(Paint.Align.CENTER);
            mPaintNumbers.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            mDigitsSize = resources.getDimension(R.dimen.scale_digits_size);
            mPaintNumbers.setTextSize(mDigitsSize);

            init();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width covers every node plus the same margin on both sides. With 150 nodes it is 149
            // spacings plus 2*mOffsetHorizontal. The spec is ignored so the scroll container can
            // scroll over the full scale.
            final int desiredWidth = (int) ((mNodesCount - 1) * mDistance + mOffsetHorizontal*2);
            final int desiredHeight = (int) (mOffsetVertical + mDigitsSize*2.5f);

            setMeasuredDimension(desiredWidth, desiredHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The connecting line starts just outside the big circle's stroke and stops at the
            // next circle's radius, so it does not cross the circle outlines.
            float minLineStart = mRadiusBig + mStrokeBig / 2f;
            float minLineEnd = mDistance - mRadiusBig;
            float yOffset = mOffsetTop + mDigitsSize*1.5f;
            float distanceHalf = mDistance / 2f;

            for (int i = 0; i < mNodesCount; i++) {
                float x = i*mDistance + mOffsetHorizontal;
                // The last node has no following segment or small mid-point dot.
                if (i < mNodesCount-1) {
                    canvas.drawLine(x + minLineStart, mOffsetTop, x + minLineEnd, mOffsetTop, mPaintLine);
                    canvas.drawCircle(x + distanceHalf, mOffsetTop, mRadiusSmall, mPaintSmall);
                }
                canvas.drawCircle(x, mOffsetTop, mRadiusBig, mPaintBig);
                canvas.drawText(mDigits[digitIndex(i)], x, yOffset, mPaintNumbers);
            }

            // The two end lines fill the side margins out to the view edges, leaving a gap around
            // the first and last circles.
            canvas.drawLine(0, mOffsetTop, mOffsetHorizontal - mRadiusBig - mStrokeBig / 2f, mOffsetTop, mPaintLine);
            canvas.drawLine(mOffsetHorizontal + mDistance*(mNodesCount-1) + mRadiusBig + mStrokeBig / 2f, mOffsetTop,
                            getWidth(), mOffsetTop, mPaintLine);
        }

        /**
         * Index into mDigits of the label drawn at node i. In RTL the labels are drawn in reverse
         * so the smallest number appears on the right.
         */
        int digitIndex(int i) {
            return mIsRtl ? mNodesCount-1-i : i;
        }

        /**
         * Sets the initial units
         */
        private void init() {
            // In the layout editor, settings are not read and kilograms are assumed.
            boolean isKilograms = isInEditMode() || SettingsFragment.isKilograms(getContext());
            if (isKilograms) {
                // Node counts fix the maximum reachable value: 150 nodes end at 150 kg and 330
                // nodes end at 330 lb.
                mNodesCount = 150;
            } else {
                mNodesCount = 330;
            }

            mDigits = new String[mNodesCount];
            NumberFormat format = NumberFormat.getInstance();
            for (int i = 0; i < mNodesCount; i++) {
                // Digits use the default locale's number format, so locales with non-Latin digits
                // show their own numerals.
                mDigits[i] = format.format(i+1);
            }

            // A value of 0 means nothing has been set yet and gets a default of 60.0 kg or 132.0
            // lb. Values are in tenths.
            if (mValue > 0) {
                if (isKilograms != mIsKilograms) {
                    if (isKilograms) {
                        mValue = Utils.poundsToKilograms(mValue);
                    } else {
                        mValue = Utils.kilogramsToPounds(mValue);
                    }
                }
                setWeight(mValue);
            } else {
                if (isKilograms) {
                    setWeight(600);
                } else {
                    setWeight(1320);
                }
            }

            // Recorded after the conversion check so the next call compares against the units in
            // effect now.
            mIsKilograms = isKilograms;
        }
    }

    private static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public int value;

        SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        private SavedState(Parcel in) {
            super(in);
            // Must be read in the same order writeToParcel writes it, after the superclass state.
            value = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(value);
        }
    }
}
