package com.dorririx.platform.channels.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorririx.platform.channels.data.tables.ChannelRootData

/**
 * The cached channels response: ChannelsViewModel keeps at most the latest one.
 */
@Dao
interface ChannelDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(channelRootData: ChannelRootData)

    @Query("DELETE FROM channelRootDataTable")
    fun deleteAll()

    @Query("SELECT * FROM channelRootDataTable LIMIT 1")
    fun getChannelRootData(): ChannelRootData?
}
