package net.dorbetix.weighting.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.Locale;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.SettingsFragment;
import net.dorbetix.weighting.data.Weight;

/**
 * Custom view that shows the weight progression. In RTL layouts the horizontal
 * axis is mirrored.
 * Points are calculated for the whole list of weight entries. Quadratic curves
 * are created between the points to get a smooth line.
 * The goal is drawn as a dashed horizontal line at a y offset (relative to the view
 * itself). The y position is recalculated in {@link #recreateChartPath()}.
 */

public class ChartView extends View {

    /**
     * Data points to draw. Every array item 'n' belongs to point 'n' to draw,
     * where 0 (zero) is the first item in the list. The data points are calculated in
     * {@link #init(List)}.
     */
    private int[] mData = null;

    /**
     * Minimal data point (see {@link #mData} for explanation about the data points).
     */
    private int mMin = Integer.MAX_VALUE;

    /**
     * Maximal data point (see {@link #mData} for explanation about the data points).
     */
    private int mMax = 0;

    /**
     * Chart goal data point (see {@link #mData} for explanation about the data points).
     * If the user's goal lies outside the data range, it is moved to a fixed offset
     * below the minimum or above the maximum, so the chart doesn't get stretched
     * by a distant goal.
     */
    private int mGoal = 0;

    /**
     * Current vertical position for the chart goal line. This is calculated on runtime,
     * relative to the view height and the data points.
     */
    private float mGoalY = 0f;

    /**
     * Text that is drawn next to the chart goal value, upper-cased for the current locale.
     */
    private String mGoalText = null;

    /**
     * Position where the goal text will be drawn. The x position comes from resources,
     * the y position is dynamically calculated in {@link #recreateChartPath()}.
     */
    private float mTextX = 0f;
    private float mTextY = 0f;

    /**
     * List of Point-s where weight progression line will be drawn upon. The list of points
     * is generated base on {@link #mData} and it is further used in {@link #makeSmoothLine()}.
     */
    private PointF[] mPoints = new PointF[0];

    /**
     * Stroke width taken from resources. Affects how thick the charts paths will be drawn.
     */
    private float mStrokeWidth = 0f;

    /**
     * View size, corresponds to the view's actual size. Used for calculations and RTL fix.
     */
    private Point mSize = new Point();

    /**
     * Main chart path.
     */
    private Path mPathChart = new Path();
    private Paint mPaintChart = new Paint();

    /**
     * Horizontal line that represents the goal value of weight progression.
     */
    private Path mPathGoal = new Path();
    private Paint mPaintGoal = new Paint();

    /**
     * Text value for goal.
     */
    private Paint mPaintText = new Paint();

    /**
     * In case of RTL layout we will mirror the horizontal axis,
     * so we know the view width.
     */
    private int mRtlFix = 0;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();

        mGoalText = resources.getString(R.string.goal).toUpperCase(Locale.getDefault());
        mTextX = resources.getDimension(R.dimen.chart_goal_text_margin);
        mStrokeWidth = resources.getDimension(R.dimen.chart_path_stroke);

        mPaintChart.setAntiAlias(true);
        mPaintChart.setStyle(Paint.Style.STROKE);
        mPaintChart.setStrokeWidth(mStrokeWidth);
        mPaintChart.setColor(ResourcesCompat.getColor(resources, R.color.chart_path_stroke, null));
        mPaintChart.setStrokeCap(Paint.Cap.ROUND);

        mPaintGoal.setAntiAlias(true);
        mPaintGoal.setStyle(Paint.Style.STROKE);
        mPaintGoal.setColor(ResourcesCompat.getColor(resources, R.color.accent, null));
        mPaintGoal.setStrokeWidth(resources.getDimension(R.dimen.chart_goal_stroke));
        mPaintGoal.setStrokeCap(Paint.Cap.ROUND);

        mPaintText.setAntiAlias(true);
        mPaintText.setColor(ResourcesCompat.getColor(resources, R.color.accent, null));
        mPaintText.setTypeface(Typeface.DEFAULT_BOLD);
        mPaintText.setTextSize(resources.getDimension(R.dimen.chart_goal_text));
    }

    /**
     * Calculates data points {@link #mData} and other measures based on the given list.
     * This method has to be called before other view methods to work properly.
     *
     * @param weights list containing weight progression data
     */
    @SuppressWarnings("all")
    public void init(List<Weight> weights) {
        if (weights == null) {
            throw new NullPointerException("Weights list cannot be null");
        }

        // Data points, goal and offset all use the unit selected in the settings, so they are
        // comparable.
        final boolean kg = SettingsFragment.isKilograms(getContext());

        mGoal = SettingsFragment.getGoal(getContext());

        // Calculate data
        mData = new int[weights.size()];
        // Reset the range so a repeated init does not keep the bounds of an earlier list.
        mMin = Integer.MAX_VALUE;
        mMax = 0;

        for (int i = 0; i < weights.size(); i++) {
            mData[i] = kg ? weights.get(i).kg : weights.get(i).lb;

            if (mData[i] > mMax) mMax = mData[i];
            if (mData[i] < mMin) mMin = mData[i];
        }

        // Keep the goal close to the data if it lies outside the data range
        int offset = kg ? 10 : 22;

        // The goal is only repositioned when set (positive); 0 means no goal and leaves the range
        // untouched. Example: kg data 700..760 with goal 500 moves the goal to 690 and extends
        // mMin to 690.
        if (mGoal > 0 && mGoal < mMin) {
            mGoal = mMin - offset;
            mMin = mGoal;
        }

        if (mGoal > 0 && mGoal > mMax) {
            mGoal = mMax + offset;
            mMax = mGoal;
        }

        // The view size may still be zero here; onSizeChanged recreates the paths again once it is
        // known.
        recreatePaths();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mSize.set(w, h);

        final boolean isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
        // A non-zero value switches rtlFix into mirroring, using the view width as the mirror
        // axis.
        mRtlFix = isRtl ? mSize.x : 0;

        mPaintText.setTextAlign(isRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);

        // Apply gradient to mPaintChart so the line fades in from transparent.
        final int color = mPaintChart.getColor();
        // Same RGB with alpha cleared, so the gradient fades only in opacity and not in hue.
        final int noAlpha = 0x00FFFFFF & color;

        final int x0 = isRtl ? mSize.x : 0;
        final int x1 = isRtl ? 0 : mSize.x;

        // The gradient runs from the start side: transparent at 0, fully opaque from 20% of the
        // width onwards.
        Shader shader = new LinearGradient(x0, 0, x1, 0,
                new int[]{noAlpha, color, color}, new float[]{0, 0.2f, 1}, Shader.TileMode.CLAMP);

        mPaintChart.setShader(shader);

        recreatePaths();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(mPathChart, mPaintChart);

        // A goal of 0 means no goal, so neither the dashed line nor its text is drawn.
        if (mGoal > 0) {
            canvas.drawPath(mPathGoal, mPaintGoal);
            // Only the x position needs mirroring; mGoalY and mTextY are vertical and unaffected
            // by RTL.
            canvas.drawText(mGoalText, rtlFix(mTextX), mTextY, mPaintText);
        }
    }

    /**
     * Recalculate both - chart and goal paths, and reinitialize them. Called when
     * the data or the view's height/width has changed.
     */
    private void recreatePaths() {
        // The chart path must be recreated first, because it calculates mGoalY, which the goal
        // path uses.
        recreateChartPath();
        recreateGoalPath();
        invalidate();
    }

    /**
     * Calculate progression path based on the data points (see {@link #mData}).
     * Existing path is cleared and recreated.
     */
    private void recreateChartPath() {
        mPathChart.reset();

        if (mData == null) {
            return;
        }

        final float paddingH = mStrokeWidth * 2;
        float xStepSpace = mSize.x - paddingH;
        // With a single data point the divisor is zero; the point list is emptied in that case.
        float xstep = xStepSpace / (mData.length - 1);

        float paddingV = mStrokeWidth;
        float yStartTopSpace = mSize.y - mStrokeWidth;

        float min = mMin;
        float max = mMax;
        // Negative scale maps higher values upward: min lands at the bottom (yStartTopSpace), max
        // at the top (paddingV). When mMax equals mMin a range of 1 keeps the scale finite.
        float scale = (paddingV - yStartTopSpace) / (max == min ? 1 : max - min);
        float start = paddingV;
        float y;
        float x;

        // Calculate y position for mGoalY
        mGoalY = (((mGoal - min) * scale) + yStartTopSpace);

        final float textSize = getResources().getDimension(R.dimen.chart_goal_text);

        // Y position of the chart goal text. Move the goal text below mPathGoal if mGoalY is too high.
        mTextY = mGoalY > (mSize.y / 2) ? mGoalY - (textSize * 0.6f) : mGoalY + (textSize * 1.2f);

        // Recalculate the chart points
        if (mData.length > 1) {
            mPoints = new PointF[mData.length];

            for (int i = 0; i < mData.length; i++) {
                x = (i * xstep) + start;
                y = ((mData[i] - min) * scale) + yStartTopSpace;

                mPoints[i] = new PointF(rtlFix(x), y);
            }
        } else {
            mPoints = new PointF[0];
        }

        makeSmoothLine();
    }

    /**
     * Prepare smooth path from the given {@link #mPoints}. Each segment is a
     * quadratic curve ending at the midpoint between two neighbouring points.
     * One more line is made to reach the last point.
     */
    private void makeSmoothLine() {
        PointF prevPos = new PointF();

        for (int i = 0; i < mPoints.length; i++) {
            PointF pos = mPoints[i];

            if (i == 0) {
                mPathChart.moveTo(pos.x, pos.y);
            } else {
                final float combinedX = (prevPos.x + pos.x) / 2;
                final float combinedY = (prevPos.y + pos.y) / 2;

                if (i == 1) {
                    // The first segment is straight, because there is no earlier point to act as a
                    // control point.
                    mPathChart.lineTo(combinedX, combinedY);
                } else {
                    // The previous data point is the control point and the midpoint is the end, so
                    // neighbouring curves join smoothly.
                    mPathChart.quadTo(prevPos.x, prevPos.y, combinedX, combinedY);
                }
            }

            prevPos.set(pos);
        }

        // The curves stop at midpoints, so this closes the gap to the last data point. With no
        // points this draws to (0,0) after a reset.
        mPathChart.lineTo(prevPos.x, prevPos.y);
    }

    /**
     * Recreate the horizontal path representing the goal's position in the chart.
     */
    private void recreateGoalPath() {
        mPathGoal.reset();

        float interval = getResources().getDimension(R.dimen.chart_goal_interval);

        // Dashes of half an interval followed by an equal gap, across the whole view width.
        for (float r = 0f; r < mSize.x; r = r + interval) {
            mPathGoal.moveTo(r, mGoalY);
            mPathGoal.lineTo(r + (interval / 2), mGoalY);
        }
    }

    /**
     * Mirror the horizontal axis if needed.
     *
     * @param x x value to be transformed
     * @return x value after the transformation
     */
    private float rtlFix(float x) {
        // mRtlFix is 0 in LTR layouts, so x is returned unchanged.
        return mRtlFix > 0 ? mRtlFix - x : x;
    }
}
