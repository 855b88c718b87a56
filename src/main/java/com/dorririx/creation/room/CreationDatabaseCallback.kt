package com.dorririx.creation.room

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CreationDatabaseCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        // Runs on a separate IO coroutine, so it happens after onCreate returns. If instance is
        // still null, the safe call skips it.
        CoroutineScope(Dispatchers.IO).launch {
            closeDatabase()
        }

    }

    private fun closeDatabase() {
        CreationDatabase.instance?.close()
    }
}
