/*
 * Holds one weight entry read from a cursor row or a Parcel, with month and year text derived from
 * its timestamp in the default locale for grouping in the timeline. Only id, timestamp, kg and lb
 * travel through a Parcel; month and year are recomputed on reading.
 */
package net.dorbetix.weighting.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Weight implements Parcelable {

    public final int id;
    public final long timestamp;
    public final int kg;
    public final int lb;
    public final String month;
    public final String year;

    public static final Creator<Weight> CREATOR = new Creator<Weight>() {

        @Override
        public Weight createFromParcel(final Parcel in) {
            return new Weight(in);
        }

        @Override
        public Weight[] newArray(final int size) {
            return new Weight[size];
        }
    };

    /**
     * The cursor must already be on the wanted row and include the _ID, TIMESTAMP, KG and LB
     * columns.
     */
    public Weight(final Cursor cursor) {
        if (cursor == null) {
            throw new NullPointerException("Cursor cannot be null");
        }

        id = cursor.getInt(cursor.getColumnIndex(WeightsContract._ID));
        timestamp = cursor.getLong(cursor.getColumnIndex(WeightsContract.TIMESTAMP));
        kg = cursor.getInt(cursor.getColumnIndex(WeightsContract.KG));
        lb = cursor.getInt(cursor.getColumnIndex(WeightsContract.LB));

        final Locale locale = Locale.getDefault();
        final Date date = new Date(timestamp);
        // "MMM" gives the short month name, for example "Mar" for a March timestamp in an English
        // locale.
        month = new SimpleDateFormat("MMM", locale).format(date);
        year = new SimpleDateFormat("yyyy", locale).format(date);
    }

    /**
     * Reads in the same order that writeToParcel writes: int, long, int, int. Changing one side
     * without the other shifts every field.
     */
    protected Weight(final Parcel in) {
        id = in.readInt();
        timestamp = in.readLong();
        kg = in.readInt();
        lb = in.readInt();

        final Locale locale = Locale.getDefault();
        final Date date = new Date(timestamp);
        month = new SimpleDateFormat("MMM", locale).format(date);
        year = new SimpleDateFormat("yyyy", locale).format(date);
    }

    /**
     * Used only by createCustom: there is no id or time, and month and year are the fixed text
     * "0".
     */
    private Weight(final int kg, final int lb) {
        this.id = 0;
        this.timestamp = 0;
        this.kg = kg;
        this.lb = lb;
        this.month = "0";
        this.year = "0";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeLong(timestamp);
        dest.writeInt(kg);
        dest.writeInt(lb);
    }

    public static Weight createCustom(final int kg, final int lb) {
        return new Weight(kg, lb);
    }
}
