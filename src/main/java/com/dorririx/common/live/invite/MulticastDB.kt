/*
 * Room database over the invites table, with converters for the meta, state and role types.
 * getDatabase exposes it as a single process-wide instance that is built lazily on first use.
 */
package com.dorririx.common.live.invite

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Version 3 and no exported schema, so any entity change needs a version bump and a migration
 * strategy.
 */
@Database(entities = [StreamInvite::class], version = 3 , exportSchema = false)
@TypeConverters(value = [InviteUserMetaTypeConverter::class,InviteStateTypeConverter::class,InviteUserRoleTypeConverter::class])
abstract class MulticastDB : RoomDatabase(){
    abstract fun getStreamInviteDao(): InviteDao
    companion object{
        @Volatile
        private var INSTANCE: MulticastDB? = null
        private fun buildDatabase(context: Context): MulticastDB {
            val build = Room.databaseBuilder(context.applicationContext,
                MulticastDB::class.java,"multicast_db").fallbackToDestructiveMigration().build()
            return build
        }
        fun getDatabase(context: Context): MulticastDB {
            // The second check inside the lock means that threads racing on first use build only
            // one database.
            return INSTANCE ?: synchronized(this){
                val database =
                    INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
                database
            }
        }
    }
}
