package com.dorririx.giftPager

import androidx.room.Dao

/** AppDatabase's DAO of the gift animations (`GiftTable` in AppDatabase_Impl's schema); nothing calls it. */
@Dao
interface GiftDao
