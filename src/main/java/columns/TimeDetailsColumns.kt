/*
 * Holds the column names for timed detail rows: row id, gtime and details.
 */
package columns

import android.provider.BaseColumns

object TimeDetailsColumns {
    val columns =
        arrayOf(
            BaseColumns._ID,
            "gtime",
            "details",
        )
}
