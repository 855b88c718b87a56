/*
 * Keeps replay likes in a local table and flushes them to the server in one bulk request. One
 * mutex guards both adding a like and the read-upload-clear sequence, so a like added during an
 * upload waits until the table is cleared instead of being wiped unsent.
 */
package com.dorririx.platform.live.replay.repository

import com.dorririx.common.appinit.CallResponseState
import com.dorririx.common.extentions.CollectionUtils
import com.dorririx.common.network.NetworkResult
import com.dorririx.platform.live.replay.data.model.ReplayLikeDaoModel
import com.dorririx.platform.live.replay.data.model.ReplayLikeModel
import com.dorririx.platform.live.replay.data.remote.ReplayLikeRemoteDataSource
import dao.ReplayLikeDao
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 *
 * ReplayLikeRepositoryImpl翻译为回放点赞仓库实现
 * */
class ReplayLikeRepositoryImpl(
    private val replayLikeDao: ReplayLikeDao,
    private val replayLikeRemoteDataSource: ReplayLikeRemoteDataSource
) : ReplayLikeRepository {

    /**
     * Kotlin's Mutex is not reentrant, so code run while holding it here must not call another
     * locking method of this class.
     */
    private val mutex by lazy { Mutex() }

    /*
    * 上传点赞信息
    * */
    override suspend fun pushAllReplayLikesToRemote(): CallResponseState {
        // Stays FAILURE when the response is not Success; nothing to upload counts as SUCCESS.
        var result: CallResponseState = CallResponseState.FAILURE
        mutex.withLock {
            // 先取出需要上传的点赞数目
            val likes = getAllLikes()
            if (CollectionUtils.isNotNullOrEmpty(likes)) {
                // 上传至服务器
                replayLikeRemoteDataSource.pushAllReplayLikesToRemote(likes).collect { response ->
                    if (response is NetworkResult.Success<*>) {
                        // What the server took leaves the table, so the next flush sends only
                        // likes given since.
                        replayLikeDao.clearLikes()
                        result = CallResponseState.SUCCESS
                    }
                }
            } else {
                result = CallResponseState.SUCCESS
            }
        }
        return result
    }


    // 插入或者更新本地点赞数量
    override suspend fun insertOrUpdateLikes(streamId: String) {
        // Each call records a single like stamped with the current time; how repeated calls for
        // one stream combine is left to the DAO's insertOrUpdate.
        mutex.withLock {
            replayLikeDao.insertOrUpdate(
                ReplayLikeDaoModel(
                    streamId,
                    1,
                    "rst",
                    System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * Unlike the upload and insert paths, this read does not take the mutex.
     */
    suspend fun countLikes(): Int = replayLikeDao.countLikes()


    /*
    * 获取所有需要上传的点赞信息
    * */
    suspend fun getAllLikes(): List<ReplayLikeModel> = replayLikeDao.getAllLikes()
}
