/*
 * A bindable statement that can map Cursor2 rows through a, execute, and close.
 */
package app.cash.sqldelight.driver.android

import database.cursor.Binder
import database.cursor.Cursor2

interface d_2 : Binder {
    fun <R> a(mapper: (Cursor2) -> R): R

    fun execute(): Long

    fun close()
}
