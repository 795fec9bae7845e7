/*
 * Shows weight entries from a cursor as timeline rows in a RecyclerView. swapCursor replaces the
 * data and redraws the list. Each bind turns cursor rows into Weight objects through getItem, so
 * showing one row also reads its neighbours to compute the change and to decide whether to show
 * the month. Taps on a row's action view are passed to the Listener with that row's Weight.
 */
package net.dorbetix.weighting.data;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.SettingsFragment;
import net.dorbetix.weighting.Utils;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.ViewHolder> {

    /**
     * Shared by every getItem call, which moves its position each time, so callers read values
     * through the returned Weight, not through the cursor.
     */
    private Cursor mCursor;
    private Listener mListener;
    /**
     * Set in onCreateViewHolder, which runs before a holder can be bound, so it is ready when
     * binding uses it. Only the row at position 0 gets this margin; other rows reset it to 0
     * because holders are reused.
     */
    private int mTopMargin;

    public TimelineAdapter(final Listener listener) {
        mListener = listener;
    }

    public void swapCursor(final Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCursor != null ? mCursor.getCount() : 0;
    }

    /**
     * Returns null when no cursor is set, but throws for a position outside 0..count-1 once one
     * is.
     */
    public Weight getItem(final int position) {
        if (mCursor != null) {
            if (position >= 0 && position < getItemCount()) {
                mCursor.moveToPosition(position);
                return new Weight(mCursor);
            }

            throw new IllegalArgumentException("Position is out of bounds");
        }

        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final Context ctx = parent.getContext();
        final Resources res = ctx.getResources();

        mTopMargin = res.getDimensionPixelSize(R.dimen.timeline_top_margin);

        final View v = LayoutInflater.from(ctx)
                .inflate(R.layout.view_timeline_row, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Weight weight = getItem(position);

        if (weight != null) {
            final Context ctx = holder.weight.getContext();
            final boolean isKg = SettingsFragment.isKilograms(ctx);
            final int weightVal = (isKg) ? weight.kg : weight.lb;

            holder.weight.setText(Utils.formatWeight(weightVal));

            final String date = DateUtils.formatDateTime(ctx, weight.timestamp,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
            holder.timestamp.setText(date);

            // Change relative to the next (older) entry; the last entry has none
            int diff = 0;
            final int maxPos = getItemCount() - 1;
            if (position < maxPos) {
                final Weight next = getItem(position + 1);
                final int nextVal = (isKg) ? next.kg : next.lb;
                // Example: this row at 80 and the next at 82 in the chosen unit gives a diff of
                // -2, while the last row keeps 0.
                diff = weightVal - nextVal;
            }
            Utils.formatChange(holder.change, diff);

            // Show the month label only on the first entry of each month
            holder.month.setText(weight.month);
            if (position > 0) {
                final Weight prev = getItem(position - 1);
                // Both year and month must match, since the month text alone repeats every year.
                if (weight.year.equals(prev.year) && weight.month.equals(prev.month)) {
                    holder.month.setText(null);
                }
            }

            // The lambda captures the Weight built for this position, so later cursor moves do not
            // change what is passed.
            holder.action.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onActionClick(weight);
                }
            });

            ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams())
                    .topMargin = (position == 0) ? mTopMargin : 0;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(final View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.weight)
        TextView weight;

        @BindView(R.id.timestamp)
        TextView timestamp;

        @BindView(R.id.change)
        TextView change;

        @BindView(R.id.month)
        TextView month;

        @BindView(R.id.action)
        View action;
    }

    public interface Listener {

        void onActionClick(Weight weight);
    }
}
