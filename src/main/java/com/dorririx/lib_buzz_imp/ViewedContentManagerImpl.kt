/*
 * Buffers entity views in a local table and uploads them in batches. savePost stores each view on
 * the IO dispatcher, then counts the stored rows against the platform page size. Once that size is
 * reached, logAllToServer reads all rows under a mutex and posts them with the data given to
 * initPost. It deletes the sent rows only after a successful response. If initPost has not run
 * yet, the upload gets null init data.
 */
package com.dorririx.lib_buzz_imp

import com.selrofen.dorririx.bff_models.buzz.EntityViewModel
import com.selrofen.dorririx.bff_models.buzz.EntityViewPostData
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_buzz_api.BuzzPostRepository
import app.buzz.db.BuzzDatabase
import app.buzz.api.BuzzFeedApi
import io.PostInitData
import kotlin.random.Random
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.state2.Result2

internal class ViewedContentManagerImpl(
    private val buzzFeedViewModel: BuzzFeedApi,
    buzzDatabase: BuzzDatabase,
    private val ioDispatcher: CoroutineDispatcher
) : BuzzPostRepository {

    private val viewedContentDao by lazy { buzzDatabase.userQueries }
    private var postInitData: PostInitData? = null
    private val mutex by lazy { Mutex() }



    override suspend fun savePost(entity: EntityViewModel) {
        // Views without an eid are dropped before anything is stored.
        val entityId = entity.eid ?: return
        withContext(ioDispatcher) {
            viewedContentDao.insert(
                id = Random.nextLong().toString(),
                eid = entityId,
                eType = entity.eType,
                pType = entity.pType
            )
            checkAndLog()
        }
    }

    override suspend fun initPost(postInitData: PostInitData) {
        this.postInitData = postInitData
    }

    // Sends the stored views only once enough of them have piled up.
    private suspend fun checkAndLog() {
        // With a page size of 20, nineteen stored rows return here and the twentieth triggers an
        // upload.
        if (getPendingEntries() < getThreshold()) return
        logAllToServer(postInitData)
    }

    private suspend fun getPendingEntries(): Int = withContext(ioDispatcher) {
          viewedContentDao.selectAll().executeAsList().size
    }

    /**
     * The threshold is read from the platform again on every check.
     */
    private fun getThreshold(): Int = BuzzPlatformFactory.createPlatform().getPageSize()

    suspend fun logAllToServer(postInitData: PostInitData?) {
        // The lock stops two concurrent uploads from sending and deleting the same rows twice.
        mutex.withLock {

            withContext(ioDispatcher) {
                val data = viewedContentDao.selectWithMapper { id, eid, eType, pType ->
                    id to EntityViewModel(eid, eType, pType)
                }.executeAsList()
                val list = data
                    .map { it.second }
                // The count is checked again inside the lock, because another upload may have
                // drained the rows after checkAndLog counted them.
                if (list.isEmpty() || list.size < getThreshold()) return@withContext



                val response =
                    buzzFeedViewModel.postEntityView(
                        postInitData,
                        EntityViewPostData(list.toTypedArray())

                    )
                // Stored rows are removed only after the server accepted them.
                if (response is Result2.Success) {
                    // Only the ids read above are deleted, so views saved during the request stay
                    // for the next batch.
                    viewedContentDao.deleteByIds(data.map { it.first })
                }
            }
        }
    }
}
