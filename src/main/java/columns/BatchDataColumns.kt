/*
 * Holds the column names for batch rows: row id and batch data.
 */
package columns

import android.provider.BaseColumns

object BatchDataColumns {
    val columns =
        arrayOf(
            BaseColumns._ID,
            "batch_data",
        )
}
