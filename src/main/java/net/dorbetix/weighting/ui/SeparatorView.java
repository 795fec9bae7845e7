/*
 * Draws a vertical column of filled circles whose count comes from the dotCount styled attribute,
 * defaulting to 0. The constructor reads that count, then the radius, gap and color from
 * resources, so onMeasure and onDraw can both use them. onMeasure sizes the view from those
 * values, and onDraw places each circle one gap below the previous one.
 */
package net.dorbetix.weighting.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;

import net.dorbetix.weight.loss.tracker.R;

/**
 * A view that draws a vertical column of solid circles.
 */
public class SeparatorView extends View {

    private int mSize;
    private float mRadius;
    private float mGap;
    private Paint mPaint = new Paint();

    public SeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SeparatorView, 0, 0);
        try {
            // It defaults to 0 circles when the attribute is not set.
            mSize = a.getInteger(R.styleable.SeparatorView_dotCount, 0);
        } finally {
            a.recycle();
        }

        Resources resources = getResources();
        mRadius = resources.getDimension(R.dimen.separator_radius);
        mGap = resources.getDimension(R.dimen.separator_gap);

        mPaint.setAntiAlias(true);
        mPaint.setColor(ResourcesCompat.getColor(resources, R.color.separator_color, null));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is exactly one circle's diameter; the parent's measure specs are not consulted.
        final int desiredWidth = (int) (mRadius*2);
        // The centres sit at gap, 2*gap and so on up to mSize*gap, and one more gap is added below
        // the last one. For example, 3 dots with a 10px gap give a height of 40. With 0 dots the
        // height is one gap and nothing is drawn.
        final int desiredHeight = (int) (mSize*mGap + mGap);

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < mSize; i++) {
            canvas.drawCircle(mRadius, i*mGap + mGap, mRadius, mPaint);
        }
    }
}
