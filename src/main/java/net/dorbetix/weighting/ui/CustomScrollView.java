package net.dorbetix.weighting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports scroll changes to a listener.
 */

public class CustomScrollView extends ScrollView {
    /**
     * Own listener type, independent of the platform View.OnScrollChangeListener.
     */
    public interface OnScrollChangeListener {
        /**
         * Called when scrollView's scroll has changed. See {@link android.view.View#onScrollChanged}.
         *
         * @param scrollView the scrollView whose scroll has changed
         */
        void onScrollChange(CustomScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    private OnScrollChangeListener mOnScrollChangeListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A single listener; setting a new one replaces the previous one, and null removes it.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Called on every scroll change after the superclass has handled it; no listener means
        // nothing is reported.
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }
}
