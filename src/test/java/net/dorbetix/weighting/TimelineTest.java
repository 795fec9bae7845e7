/*
 * Tests the timeline of weight entries: rows are newest first, each with its weight, the change
 * from the next older entry, a month label and a date and time. Entries are inserted through the
 * content provider at 10:00 on given days, one is marked deleted, and the list is opened from
 * MainActivity. Edits and deletes go through WeightActivity and come back through finishTo, after
 * which the list reloads; waitFor polls until the loader's result reaches the RecyclerView. The
 * second test binds the adapter by hand to check the month label across years.
 */
package net.dorbetix.weighting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.data.TimelineAdapter;
import net.dorbetix.weighting.data.WeightsContract;
import net.dorbetix.weighting.ui.ScaleView;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pastTheIntro() {
        SettingsFragment.setFirstLaunch(context, System.currentTimeMillis());
    }

    @Test
    public void timelineListsEditsDeletesAndUndoes() {
        // Weights are in tenths of a kilogram; the 78.0 entry is then flagged deleted, so three
        // rows are expected.
        Screen.insert(at(2026, Calendar.OCTOBER, 30), 800);
        Screen.insert(at(2026, Calendar.NOVEMBER, 2), 790);
        Screen.insert(at(2026, Calendar.NOVEMBER, 5), 780);
        Screen.insert(at(2026, Calendar.NOVEMBER, 7), 785);
        ContentValues deleted = new ContentValues();
        deleted.put("deleted", 1);
        context.getContentResolver().update(WeightsContract.CONTENT_URI, deleted, "kg=780", null);

        MainActivity main = Screen.launch().get();
        Screen.waitFor(() -> Screen.shown(main.findViewById(R.id.timeline_button)));
        Screen.click(main, R.id.timeline_button);
        TimelineActivity timeline = Screen.follow(main, TimelineActivity.class).get();
        assertNotNull(((Toolbar) timeline.findViewById(R.id.toolbar)).getNavigationIcon());
        RecyclerView list = timeline.findViewById(R.id.list);
        Screen.waitFor(() -> list.getChildCount() == 3);
        // The change compares with the next older shown row: 78.5 against 79.0 gives -0.5, because
        // the deleted 78.0 is skipped; 79.0 against 80.0 gives -1.0, and the oldest row has
        // nothing before it, shown as ±0.0.
        assertRow(list, 0, "78.5", "-0.5", "Nov", at(2026, Calendar.NOVEMBER, 7));
        // This row's month equals the row above, so its month label is blank.
        assertRow(list, 1, "79.0", "-1.0", "", at(2026, Calendar.NOVEMBER, 2));
        assertRow(list, 2, "80.0", "\u00B10.0", "Oct", at(2026, Calendar.OCTOBER, 30));

        // The row's action view opens WeightActivity for that entry.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.action).performClick();
        WeightActivity edit = Screen.follow(timeline, WeightActivity.class).get();
        // Editing an existing entry shows a delete button and the entry's date.
        assertTrue(Screen.shown(edit.findViewById(R.id.delete_button)));
        assertEquals(DateUtils.formatDateTime(edit, at(2026, Calendar.NOVEMBER, 2), DateUtils.FORMAT_SHOW_DATE),
                Screen.text(edit, R.id.date));
        ((ScaleView) edit.findViewById(R.id.weight)).setWeight(795);
        Screen.click(edit, R.id.save_button);
        Screen.finishTo(timeline, edit);
        // After saving, the list reloads and row 1 shows the new 79.5.
        Screen.waitFor(() -> text(list, 1, R.id.weight).equals("79.5"));

        // Row 0 is the newest entry, which is deleted next.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action).performClick();
        WeightActivity delete = Screen.follow(timeline, WeightActivity.class).get();
        Screen.click(delete, R.id.delete_button);
        Screen.finishTo(timeline, delete);
        Screen.waitFor(() -> list.getChildCount() == 2);
        // The snackbar text is found by dumping the shown texts of the whole window; its action
        // then undoes the delete.
        assertTrue(Screen.dump(timeline.getWindow().getDecorView()).contains("Deleted"));
        Screen.click(timeline, android.support.design.R.id.snackbar_action);
        Screen.waitFor(() -> list.getChildCount() == 3);
        // Counting flagged rows in the store shows that undo cleared the deleted flag, not only
        // refilled the list.
        try (Cursor c = context.getContentResolver().query(WeightsContract.CONTENT_URI,
                WeightsContract.PROJECTION_ALL, "deleted=1", null, null)) {
            assertEquals(1, c.getCount()); // only the entry deleted before
        }
    }

    @Test
    public void monthLabelShowsAgainForTheSameMonthOfAnotherYear() {
        // Two Novembers a year apart; with timestamp DESC the rows come as the 3rd, the 1st, then
        // the earlier year's entry.
        Screen.insert(at(2025, Calendar.NOVEMBER, 20), 800);
        Screen.insert(at(2026, Calendar.NOVEMBER, 3), 790);
        Screen.insert(at(2026, Calendar.NOVEMBER, 1), 795);
        // The adapter is used without an activity, with a click listener that does nothing.
        TimelineAdapter adapter = new TimelineAdapter(w -> { });
        adapter.swapCursor(context.getContentResolver().query(WeightsContract.CONTENT_URI,
                WeightsContract.PROJECTION_ALL, null, null, "timestamp DESC"));
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        String[] months = new String[3];
        // Each holder is created and bound by hand, and its month label is read.
        for (int i = 0; i < 3; i++) {
            TimelineAdapter.ViewHolder holder = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(holder, i);
            months[i] = ((TextView) holder.itemView.findViewById(R.id.month)).getText().toString();
        }
        // The second row shares month and year with the first, so it is blank; the third is
        // November of an earlier year, so the label shows again.
        assertArrayEquals(new String[]{"Nov", "", "Nov"}, months);
    }

    private static long at(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Seconds are zeroed but milliseconds keep the value of now, since set leaves that field
        // untouched.
        c.set(year, month, day, 10, 0, 0);
        return c.getTimeInMillis();
    }

    private static String text(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertRow(RecyclerView list, int position, String weight, String change,
            String month, long timestamp) {
        assertEquals(weight, text(list, position, R.id.weight));
        assertEquals(change, text(list, position, R.id.change));
        assertEquals(month, text(list, position, R.id.month));
        // The expected text comes from DateUtils with date and time, so it follows the test's
        // locale and time zone.
        assertEquals(DateUtils.formatDateTime(list.getContext(), timestamp,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME), text(list, position, R.id.timestamp));
    }
}
