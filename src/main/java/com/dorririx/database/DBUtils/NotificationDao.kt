package com.dorririx.database.DBUtils

import androidx.room.Dao

/**
 * AppDatabase's DAO of the cached notifications (`notification_information` in AppDatabase_Impl's
 * schema). Only the old version's util/Utilities (out) calls it; the program calls none of it.
 */
@Dao
interface NotificationDao
