/*
 * Exercises the weights content provider through a ContentResolver: inserts, queries by table and
 * by id, the limit parameter, selections and aggregate columns, update and delete counts, change
 * notifications and MIME types. Rows come from Screen.values with a timestamp and a weight in
 * tenths of a kilogram and are read back into Weight. Ids restart at 1 in each test, so each one
 * sees an empty table.
 */
package net.dorbetix.weighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.dorbetix.weighting.data.Weight;
import net.dorbetix.weighting.data.WeightsContract;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Uri all = WeightsContract.CONTENT_URI;

    @Test
    public void insertedWeightReadsBackAsTheScreensReadIt() {
        Uri uri = resolver.insert(all, Screen.values(1_700_000_000_000L, 725));
        // The returned URI is the table URI with the new id appended.
        assertEquals(ContentUris.withAppendedId(all, 1), uri);
        Weight weight = one(resolver.query(uri, WeightsContract.PROJECTION_ALL, null, null, null));
        assertEquals(1, weight.id);
        assertEquals(1_700_000_000_000L, weight.timestamp);
        assertEquals(725, weight.kg);
        // The pound value is filled in from the kilograms: 72.5 kg gives 159.8 lb.
        assertEquals(1598, weight.lb);

        Parcel parcel = Parcel.obtain();
        weight.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Rewinding to position 0 before reading rebuilds the Weight from what was written, and
        // timestamp, pounds, month and year survive.
        Weight copy = Weight.CREATOR.createFromParcel(parcel);
        assertEquals(weight.timestamp, copy.timestamp);
        assertEquals(weight.lb, copy.lb);
        assertEquals(weight.month, copy.month);
        assertEquals(weight.year, copy.year);
    }

    @Test
    public void insertNotifiesAndCountsUp() {
        List<Uri> changes = observe();
        resolver.insert(all, Screen.values(1, 700));
        assertEquals(ContentUris.withAppendedId(all, 2), resolver.insert(all, Screen.values(2, 710)));
        // Pending work runs before counting, and each insert notifies once.
        Screen.idle();
        assertEquals(2, changes.size());
    }

    @Test
    public void queryHonoursSelectionOrderLimitAndAggregates() {
        for (int i = 1; i <= 4; i++) resolver.insert(all, Screen.values(i, 700 + i));
        // A limit of 2 caps the rows, while a limit that isn't a positive number is ignored and
        // all four come back.
        assertEquals(2, count(all.buildUpon().appendQueryParameter("limit", "2").build(), null));
        for (String none : new String[]{"x", "0", "-3"}) {
            assertEquals(4, count(all.buildUpon().appendQueryParameter("limit", none).build(), null));
        }
        assertEquals(2, count(all, "kg>702"));
        Weight newest = one(resolver.query(all.buildUpon().appendQueryParameter("limit", "1").build(),
                WeightsContract.PROJECTION_ALL, "kg<704", null, "timestamp DESC"));
        assertEquals(703, newest.kg);
        assertEquals(1, count(ContentUris.withAppendedId(all, 3), "kg=0")); // the id wins over the selection
        try (Cursor max = resolver.query(all, new String[]{"MAX(kg)", "MIN(lb)"}, null, null, null)) {
            max.moveToFirst();
            assertEquals(704, max.getInt(0));
            // Projections may be SQL aggregates; MIN(lb) is the pound value of 70.1.
            assertEquals(Utils.kilogramsToPounds(701), max.getInt(1));
        }
    }

    @Test
    public void updateAndDeleteCountAndNotifyOnlyOnChange() {
        resolver.insert(all, Screen.values(1, 700));
        resolver.insert(all, Screen.values(2, 800));
        List<Uri> changes = observe();
        ContentValues heavier = new ContentValues();
        heavier.put("kg", 900);
        // An update matching no row returns 0 and sends no notification.
        assertEquals(0, resolver.update(all, heavier, "kg=1", null));
        Screen.idle();
        assertEquals(0, changes.size());
        assertEquals(1, resolver.update(all, heavier, "kg=800", null));
        // Updating by id changes that row even though the selection matches none.
        assertEquals(1, resolver.update(ContentUris.withAppendedId(all, 1), heavier, "kg=0", null));
        assertEquals(2, count(all, "kg=900"));

        Uri first = ContentUris.withAppendedId(all, 1);
        // Deleting by id only marks the row: both calls count 1, the table keeps two rows, and one
        // has deleted=1.
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(2, count(all, null));
        assertEquals(1, count(all, "deleted=1"));
        Screen.idle();
        // Four changes: two updates and two deletes by id, none from the update that matched
        // nothing.
        assertEquals(4, changes.size());
        // Deleting on the table URI removes both rows outright, the marked one included.
        assertEquals(2, resolver.delete(all, null, null));
        assertEquals(0, count(all, null));
    }

    @Test
    public void typesAndUnknownUris() {
        assertEquals("vnd.android.cursor.dir/vnd.net.dorbetix.weighting.provider.weights", resolver.getType(all));
        assertEquals("vnd.android.cursor.item/vnd.net.dorbetix.weighting.provider.weights",
                resolver.getType(ContentUris.withAppendedId(all, 7)));
        Uri unknown = Uri.parse("content://net.dorbetix.weighting.provider/other");
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(unknown, Screen.values(1, 700)));
        // Inserting on an item URI is refused like an unknown path.
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.insert(ContentUris.withAppendedId(all, 1), Screen.values(1, 700)));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(unknown, Screen.values(1, 700), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(unknown, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.getType(unknown));
    }

    private List<Uri> observe() {
        List<Uri> changes = new ArrayList<>();
        // Descendants are included, so changes sent on item URIs are recorded too.
        resolver.registerContentObserver(all, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        return changes;
    }

    private int count(Uri uri, String selection) {
        try (Cursor c = resolver.query(uri, WeightsContract.PROJECTION_ALL, selection, null, null)) {
            return c.getCount();
        }
    }

    private static Weight one(Cursor cursor) {
        try (Cursor c = cursor) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // Builds the Weight from the cursor's current row; the try closes the cursor
            // afterwards.
            return new Weight(c);
        }
    }
}
