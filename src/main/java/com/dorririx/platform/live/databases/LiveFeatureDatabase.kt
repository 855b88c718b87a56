package com.dorririx.platform.live.databases

import androidx.room.RoomDatabase
import livechat.LiveChatDao
import livechat.LiveEventDao
import livestream.LiveStreamDao
import watchhistory.WatchHistoryDao
import liveviewer.LiveViewerDao
import liveviewer.NudgeAnimHistoryStore

/**
 * Every DAO getter is nullable, so callers must handle a null DAO.
 */
abstract class LiveFeatureDatabase : RoomDatabase() {
    abstract val liveStreamDao: LiveStreamDao?
    abstract val liveReactionDao: WatchHistoryDao?

    abstract val liveChatDao: LiveChatDao?
    abstract val liveEventDao: LiveEventDao?
    abstract val liveViewerDao: LiveViewerDao?
    abstract val liveGiftDao: NudgeAnimHistoryStore?
}
