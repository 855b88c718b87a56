/*
 * A Room callback whose onCreate runs only the base behaviour and adds nothing.
 */
package com.dorririx.creation.room

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

class CreationDatabaseCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
    }
}
