package com.dorririx.lib_buzz_imp

import com.selrofen.dorririx.bff_models.buzz.ReactionMeta
import com.dorririx.lib_buzz_api.BuzzReactionRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.buzz.db.BuzzDatabase

class ReactionCountManagerImpl(
    buzzDatabase: BuzzDatabase,
    private val ioDispatcher: CoroutineDispatcher
) : BuzzReactionRepository {

    private val reactionCountDao by lazy { buzzDatabase.buzzQueries }
    private var isFirstTimeInserting = false
    private val firstInsertMutex = Mutex()

    private val reactionCountMap: MutableMap<String, Long> by lazy { mutableMapOf<String, Long>() }

    /**
     * Fills the in-memory map from the database. Later upserts write only to the database, so
     * lookups return counts as they stood when this ran.
     */
    override suspend fun syncReactions() = withContext(ioDispatcher) {
        val list = reactionCountDao.selectAll { widgetId, totalCount, _ -> widgetId to totalCount }.executeAsList()

        list.forEach {
            reactionCountMap[it.first] = it.second
        }
    }

    override suspend fun updateReactionCount(id: String, count: Long) =
        withContext(ioDispatcher) {
            // delete all the records on the first insert after start
            firstInsertMutex.withLock {
                if (!isFirstTimeInserting) {
                    reactionCountDao.deleteAll()
                    isFirstTimeInserting = true
                }
            }

            reactionCountDao.upsert(id, count)
        }

    override fun mapReactionMeta(
        widgetId: String?,
        reactionMetaFromServer: ReactionMeta?,
    ): Pair<Long?, Boolean?> {
        var hasUserReacted = reactionMetaFromServer?.reacted
        var reactionCount = reactionMetaFromServer?.count

        // With no widget id there is no cache key, so the server values are returned unchanged,
        // nulls included.
        if (widgetId == null) return Pair(reactionCount, hasUserReacted)

        val cachedCount = getCachedCount(widgetId)

        if (cachedCount != null) {
            /**
             * 1. If the count from the server is null or less than the local cached count,
             *    assign the cached one and change hasUserReacted to true.
             * 2. Otherwise keep the reaction count and hasUserReacted received from the server.
             */
            if ((reactionCount ?: 0L) < cachedCount) {
                reactionCount = cachedCount
                hasUserReacted = true
            }
        }

        return Pair(reactionCount, hasUserReacted)
    }

    /**
     * Null when init loaded no row for this id.
     */
    fun getCachedCount(id: String): Long? = reactionCountMap[id]
}
