/*
 * Declares the Room database for live features, and Room generates the implementation of each
 * abstract, nullable DAO accessor. Each accessor's declared type, not its property name, tells
 * which DAO it returns.
 */
package com.dorririx.platform.live.databases

import androidx.room.RoomDatabase
import dao.FreeWatchTimeHistoryDao
import dao.ReplayLikeDao
import dao.TransactionHistoryDao
import history.NudgeAnimHistoryStore
import pollhistory.PollAnsweredHistoryDao
import watchhistory.WatchHistoryDao

abstract class LiveFeatureDatabase : RoomDatabase() {
    abstract val liveStreamDao: PollAnsweredHistoryDao?
    abstract val liveReactionDao: TransactionHistoryDao?

    abstract val liveChatDao: WatchHistoryDao?
    abstract val liveEventDao: ReplayLikeDao?
    abstract val liveViewerDao: NudgeAnimHistoryStore?
    abstract val liveGiftDao: FreeWatchTimeHistoryDao?
}
