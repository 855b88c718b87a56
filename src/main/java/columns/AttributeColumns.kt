/*
 * Holds the column names for attribute rows: row id, name and value.
 */
package columns

import android.provider.BaseColumns

object AttributeColumns {
    val columns =
        arrayOf(
            BaseColumns._ID,
            "attribute_name",
            "attribute_value",
        )
}
