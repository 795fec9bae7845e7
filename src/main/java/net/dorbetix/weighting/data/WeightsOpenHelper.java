/*
 * Creates the SQLite file holding the weights table with its five columns; the provider opens it
 * through this helper.
 */
package net.dorbetix.weighting.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WeightsOpenHelper extends SQLiteOpenHelper {

    public final static String TABLE = "weights";

    private final static String DB_NAME = "weights.db";
    private final static int DB_VERSION = 1;

    public WeightsOpenHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Declaring _ID as INTEGER PRIMARY KEY makes it the row id, so the id returned by insert
        // is this column.
        final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
                + WeightsContract._ID + " INTEGER PRIMARY KEY,"
                + WeightsContract.TIMESTAMP + " INTEGER,"
                + WeightsContract.KG + " INTEGER,"
                + WeightsContract.LB + " INTEGER,"
                + WeightsContract.DELETED + " INTEGER"
                + ")";

        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Raising DB_VERSION runs this, which drops the table and every stored entry before
        // recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
