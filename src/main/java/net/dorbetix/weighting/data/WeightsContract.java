/*
 * Names the provider URI and the column names shared by the table schema, the provider and Weight.
 */
package net.dorbetix.weighting.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class WeightsContract implements BaseColumns{

    public final static Uri CONTENT_URI = Uri.parse("content://" +
            WeightsProvider.PROVIDER_AUTHORITY + "/" + WeightsOpenHelper.TABLE);

    public final static String TIMESTAMP = "timestamp";
    public final static String KG = "kg";
    public final static String LB = "lb";
    public final static String DELETED = "deleted";

    public final static String[] PROJECTION_ALL = {_ID, TIMESTAMP, KG, LB, DELETED};
}
