/*
 * Fetches the first feed page, stores it locally and serves it from that store on later loads.
 * cacheResponse pulls a fresh remote page, flags it cached, saves it and returns the play URLs of
 * its video widgets. getRemoteBuzz reads the store only when no trend is requested. A stored
 * success is emitted and then saved back marked seen; otherwise Loading is followed by the remote
 * result.
 */
package com.dorririx.lib_buzz_imp.domain.repository

import com.selrofen.dorririx.bff_models.buzz.FeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.MediaWidgetModel
import com.selrofen.dorririx.bff_models.buzz.VideoData
import com.dorririx.lib_buzz_imp.local.BuzzFirstResponseLocal
import com.dorririx.lib_buzz_imp.remote.BuzzFirstResponseRemote
import io.BuzzTrendFeedInitData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.feed.logging.FeedCacheLogger
import app.state2.Result2
import buzz2.BuzzFeedCacheResponse

class BuzzFirstResponseRepository
    (
    private val buzzFirstResponseRemote: BuzzFirstResponseRemote,
    private val buzzFirstResponseLocal: BuzzFirstResponseLocal,
    private val logger: FeedCacheLogger
) {
    // Returns null when the remote result is not a success or has no entries; otherwise it returns
    // the video play URLs, which may be an empty list.
    suspend fun cacheResponse(buzzTrendFeedInitData: BuzzTrendFeedInitData?): List<String>? {
        logger.logUpdatingCache()
        val response = buzzFirstResponseRemote.getResponse(buzzTrendFeedInitData)
        if (response is Result2.Success) {
            val widgets = response.data?.data?.entries
            val videoUrls = mutableListOf<String>()
            if (widgets.isNullOrEmpty()) {
                return null
            } else {
                // Sets the flag on the same response object before saving it, so the stored copy
                // carries cached = true.
                response.data?.cached = true
                buzzFirstResponseLocal.saveResponse(BuzzFeedCacheResponse(response.data))
                widgets.forEach {
                    // Only media widgets whose media is VideoData contribute, and null play URLs
                    // are skipped: two video widgets, one with a null URL, give a one-element
                    // list.
                    if (it.data is MediaWidgetModel && (it.data as MediaWidgetModel).media is VideoData) {
                        val mediaUrl = ((it.data as MediaWidgetModel).media as VideoData).playUrl
                        mediaUrl?.let { videoUrls.add(it) }
                    }
                }
                return videoUrls
            }
        }
        return null
    }

    private suspend fun getCachedResponse(): Result2<BuzzFeedCacheResponse?> {
        logger.logFetchingCacheResponse()
        return buzzFirstResponseLocal.getResponse()
    }

    // Marks the entry seen and writes it back; a null response is still passed to saveResponse.
    private suspend fun updateRead(buzzFeedCacheResponse: BuzzFeedCacheResponse?) {
        buzzFeedCacheResponse?.seen = true
        buzzFirstResponseLocal.saveResponse(buzzFeedCacheResponse)
    }

    suspend fun getRemoteBuzz(buzzTrendFeedInitData: BuzzTrendFeedInitData?): Flow<Result2<FeedApiResponse>> =
        flow {
            // The cache is only consulted when no trend is requested
            val localResponse =
                if (buzzTrendFeedInitData?.trendId == null) getCachedResponse() else
                    null
            // Both a non-success cache read and a trend request, where localResponse is null, take
            // the remote path.
            if (localResponse !is Result2.Success) {
                logger.logCacheStale()
                emit(Result2.Loading())
                val remoteResponse = buzzFirstResponseRemote.getResponse(buzzTrendFeedInitData)
                emit(remoteResponse)
                logger.logRemoteResponseReceived()
            } else {
                // A cache hit emits only the stored payload, with no Loading before it. A valid
                // cache always holds entries (FileReaderWriter.isCacheValid), so its data is set.
                emit(Result2.Success(localResponse.data?.data!!))
                logger.logCacheHit(localResponse.data?.data)
                // Runs after the emit, so the collector receives the payload before the seen flag
                // is persisted.
                updateRead(localResponse.data)
            }
        }
}
