/*
 * Holds the column names for settings rows: row id, name, value, last tracked time, datatype.
 */
package columns

import android.provider.BaseColumns

object SettingColumns {
    val columns =
        arrayOf(
            BaseColumns._ID,
            "name",
            "value",
            "last_tracked_time",
            "datatype",
        )
}
