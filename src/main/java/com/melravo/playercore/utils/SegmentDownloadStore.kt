/*
 * Stores each key's list of segment URIs as one encoded text row, with an update time, in a SQLite
 * table reached through a media3 DatabaseProvider. Every call except deleteDownloadsOlderThan
 * first runs ensureTable, which creates the table once and retries after a failure. Lists are
 * joined with semicolons after Uri.encode, and parseUriList splits them back. Caught SQLExceptions
 * come back as null results.
 */
package com.melravo.playercore.utils

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.media3.database.DatabaseProvider

class SegmentDownloadStore(
    private val databaseProvider: DatabaseProvider
) {

    companion object {
        private const val TABLE_SEGMENTS = "ExoPlayerSegments"
        private const val COL_ID = "id"
        private const val COL_SEGMENTS = "segments"
        private const val COL_UPDATE = "update_time_ms"
    }

    @Volatile private var tableCreated = false

    private val lock = Any()

    /**
     * Runs under the lock so that concurrent first calls issue CREATE only once; the flag is set
     * only after the statement succeeds.
     */
    private fun ensureTable() {
        synchronized(lock) {
            if (tableCreated) return
            try {
                val db = databaseProvider.writableDatabase
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS $TABLE_SEGMENTS " +
                            "($COL_ID TEXT PRIMARY KEY, $COL_SEGMENTS TEXT NOT NULL, $COL_UPDATE INTEGER NOT NULL)"
                )
                tableCreated = true
            } catch (e: SQLException) {
                // left uncreated; the next call tries again
            }
        }
    }

    private fun parseUriList(uriString: String): List<Uri> {
        if (uriString.isBlank()) return emptyList()
        // Each part is decoded on its own; Uri.encode escapes ';' inside a URI, so splitting never
        // cuts one apart.
        val parts = uriString.split(";")
        val result = ArrayList<Uri>(parts.size)  // pre-sized — one allocation
        for (p in parts) result.add(Uri.parse(Uri.decode(p)))
        return result
    }

    private fun joinUriList(uriList: List<Uri>): String =
        uriList.joinToString(";") { Uri.encode(it.toString()) }

    /**
     * Returns the number of rows removed for the key, 0 when none matched, or null on a caught
     * failure.
     */
    fun deleteSegments(key: String): Int? {
        ensureTable()
        return try {
            val db = databaseProvider.writableDatabase
            db.delete(TABLE_SEGMENTS, "$COL_ID = ?", arrayOf(key))
        } catch (e: SQLException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    fun deleteDownloadsOlderThan(deltaMs: Long): Int? {
        return try {
            // Example: with now at 10,000,000 and deltaMs at 3,000,000, the cutoff is 7,000,000,
            // so rows updated before it are deleted and rows stamped exactly 7,000,000 stay.
            val cutoff    = System.currentTimeMillis() - deltaMs
            val db = databaseProvider.writableDatabase
            db.delete("ExoPlayerDownloads", "$COL_UPDATE < ?", arrayOf(cutoff.toString()))
        } catch (e: SQLException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    fun deleteSegmentsOlderThan(deltaMs: Long): Int? {
        ensureTable()
        return try {
            val cutoff    = System.currentTimeMillis() - deltaMs
            val db = databaseProvider.writableDatabase
            db.delete(TABLE_SEGMENTS, "$COL_UPDATE < ?", arrayOf(cutoff.toString()))
        } catch (e: SQLException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    fun getSegments(key: String): List<Uri>? {
        ensureTable()
        var cursor: Cursor? = null
        return try {
            cursor = databaseProvider.readableDatabase.query(
                TABLE_SEGMENTS,
                arrayOf(COL_SEGMENTS, COL_UPDATE),
                "$COL_ID = ?", arrayOf(key),
                null, null, null
            )
            // No row for the key gives null, and the finally block still closes the cursor on this
            // early return.
            if (!cursor.moveToFirst()) return null
            parseUriList(cursor.getString(cursor.getColumnIndexOrThrow(COL_SEGMENTS)))
        } catch (e: SQLException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        } finally {
            cursor?.close()
        }
    }

    fun putSegments(
        key: String,
        data: List<Uri>,
        updateTimeMs: Long
    ): Int? {
        ensureTable()
        try {
            // An empty key or an empty list writes nothing and returns null.
            if (key.isNotEmpty() && data.isNotEmpty()) {
                val cv = ContentValues().apply {
                    put(COL_ID, key)
                    put(COL_SEGMENTS, joinUriList(data))
                    put(COL_UPDATE, updateTimeMs)
                }
                val db = databaseProvider.writableDatabase
                // CONFLICT_REPLACE overwrites an existing row with the same id, so putting a key
                // again refreshes both its list and its update time; the returned row id is
                // converted to Int.
                return db.insertWithOnConflict(
                    TABLE_SEGMENTS, null, cv,
                    SQLiteDatabase.CONFLICT_REPLACE
                ).toInt()
            }
        } catch (e: SQLException) {
            // write failures are reported as null
        }
        return null
    }
}
