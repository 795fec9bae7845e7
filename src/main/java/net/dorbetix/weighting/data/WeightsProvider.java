/*
 * Exposes the weights table as a ContentProvider with two URI shapes: the whole table, and one row
 * by a numeric id appended to it. One writable database opened in onCreate is shared by all
 * operations. Query, insert, update and delete each route on the matched URI, and each change that
 * touches rows notifies the resolver so observers of cursors from query are told. Deleting through
 * a single-row URI only sets the deleted flag, while deleting through the table URI removes rows.
 */
package net.dorbetix.weighting.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class WeightsProvider extends ContentProvider {

    public final static String PROVIDER_AUTHORITY = "net.dorbetix.weighting.provider";

    private static final int URI_CODE_ALL_WEIGHTS = 1;
    private static final int URI_CODE_SINGLE_WEIGHT = 2;

    /**
     * The "#" pattern matches only a numeric last segment, so weights/7 gives the single-weight
     * code and weights/abc gives no match.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(PROVIDER_AUTHORITY, WeightsOpenHelper.TABLE, URI_CODE_ALL_WEIGHTS);
        sUriMatcher.addURI(PROVIDER_AUTHORITY, WeightsOpenHelper.TABLE+"/#", URI_CODE_SINGLE_WEIGHT);
    }

    private SQLiteDatabase mDb = null;

    @Override
    public boolean onCreate() {
        mDb = new WeightsOpenHelper(getContext()).getWritableDatabase();
        // The helper creates or upgrades the table when the database is first opened here.
        return mDb != null;
    }

    @Override
    public String getType(final Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case URI_CODE_ALL_WEIGHTS: {
                return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd."
                        + PROVIDER_AUTHORITY + "." + WeightsOpenHelper.TABLE;
            }

            case URI_CODE_SINGLE_WEIGHT: {
                return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd."
                        + PROVIDER_AUTHORITY + "." + WeightsOpenHelper.TABLE;
            }
        }

        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(WeightsOpenHelper.TABLE);

        // A null limit means no row cap.
        String limit = null;
        String where = selection;
        String[] whereArgs = selectionArgs;

        switch (sUriMatcher.match(uri)) {
            case URI_CODE_ALL_WEIGHTS: {
                limit = prepareLimitParam(uri);
                break;
            }
            case URI_CODE_SINGLE_WEIGHT: {
                where = WeightsContract._ID + "=?";
                whereArgs = new String[] { uri.getLastPathSegment() };
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unsupported query uri: " + uri);
            }
        }

        final Cursor cursor = queryBuilder.query(mDb, projection, where, whereArgs,
                null, null, sortOrder, limit);

        // Lets observers of this cursor be told when notifyChange is called on this URI or one
        // below it, such as an item URI from insert.
        cursor.setNotificationUri(getResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        if (sUriMatcher.match(uri) != URI_CODE_ALL_WEIGHTS) {
            throw new UnsupportedOperationException("Unsupported insert uri: " + uri);
        }

        final long id = mDb.insert(WeightsOpenHelper.TABLE, null, contentValues);
        // SQLiteDatabase.insert returns -1 on failure, so a positive id marks success.
        if (id > 0) {
            final Uri itemUri = ContentUris.withAppendedId(uri, id);
            getResolver().notifyChange(itemUri, null);
            return itemUri;
        }

        throw new SQLException("Problem inserting into uri: " + uri);
    }

    @Override
    public int update(final Uri uri, final ContentValues contentValues, String selection,
                      String[] selectionArgs) {
        int updateCount = 0;

        switch (sUriMatcher.match(uri)) {
            case URI_CODE_ALL_WEIGHTS: {
                updateCount = mDb.update(WeightsOpenHelper.TABLE, contentValues, selection, selectionArgs);
                break;
            }
            case URI_CODE_SINGLE_WEIGHT: {
                updateCount = mDb.update(WeightsOpenHelper.TABLE, contentValues, WeightsContract._ID + "=?",
                        new String[] { uri.getLastPathSegment() });
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unsupported update uri: " + uri);
            }
        }

        // Observers are notified only when rows changed, so an update that matches nothing does
        // not trigger reloads.
        if (updateCount > 0) {
            getResolver().notifyChange(uri, null);
        }

        return updateCount;
    }

    @Override
    public int delete(final Uri uri, String selection, String[] selectionArgs) {
        int deleteCount = 0;

        switch (sUriMatcher.match(uri)) {
            case URI_CODE_ALL_WEIGHTS: {
                deleteCount = mDb.delete(WeightsOpenHelper.TABLE, selection, selectionArgs);
                break;
            }
            case URI_CODE_SINGLE_WEIGHT: {
                // Single items are only flagged as deleted, not removed
                final ContentValues contentValues = new ContentValues();
                contentValues.put(WeightsContract.DELETED, 1);

                // The count returned is rows updated, so a caller sees 1 for a flagged row and 0
                // for an unknown id.
                deleteCount = mDb.update(WeightsOpenHelper.TABLE, contentValues,
                        WeightsContract._ID + "=?", new String[] { uri.getLastPathSegment() });
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unsupported delete uri: " + uri);
            }
        }

        if (deleteCount > 0) {
            getResolver().notifyChange(uri, null);
        }

        return deleteCount;
    }

    /**
     * Query and the change methods all go through this, so calling them while the provider has no
     * context throws instead of returning null.
     */
    private ContentResolver getResolver() {
        if (getContext() != null) {
            return getContext().getContentResolver();
        } else {
            throw new IllegalStateException("Cannot get content resolver of null context");
        }
    }

    /**
     * Example: ?limit=20 gives "20", while a missing, zero, negative or non-numeric value gives
     * null, so no LIMIT clause is added.
     */
    private static String prepareLimitParam(final Uri uri) {
        final String limitStr = uri.getQueryParameter("limit");
        final int limitInt = parseInt(limitStr);
        return (limitInt > 0) ? String.valueOf(limitInt) : null;
    }

    private static int parseInt(final String value) {
        try {
            // Integer.parseInt also throws NumberFormatException for null, so an absent parameter
            // lands on 0 too.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
