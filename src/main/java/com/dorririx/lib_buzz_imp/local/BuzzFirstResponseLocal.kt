/*
 * Loads and stores the cached feed response. getResponse reads the raw text through
 * FileReaderWriter, parses it with BuzzApiSerializer, and checks it with isCacheValid, in that
 * order. saveResponse serializes a response and writes it back through the same FileReaderWriter.
 * Every failure is logged; reads report failures as Result2.Error and writes swallow them.
 */
package com.dorririx.lib_buzz_imp.local

import app.feed.logging.FeedCacheLogger
import app.state2.Result2
import buzz.serialization.BuzzApiSerializer
import buzz2.BuzzFeedCacheResponse

class BuzzFirstResponseLocal(
    private val fileReaderWriter: FileReaderWriter,
    private val parser: BuzzApiSerializer,
    private val logger: FeedCacheLogger
) {

    suspend fun getResponse(): Result2<BuzzFeedCacheResponse?> {
        logger.logCachedResponseFetchAttempt()
        return try {
            fileReaderWriter.responseFromFile()?.let {
                logger.logCachedResponseDeserialized()
                // If parsing yields null or the cache check fails, control falls through to the
                // deserialization error below, so a stale response is reported the same way as an
                // unparsable one.
                parser.parseBuzzFeedCacheResponse(it)?.let { feedResponse ->
                    if (fileReaderWriter.isCacheValid(feedResponse)) {
                        // This returns from getResponse itself, because let is inline, and skips
                        // the error path below.
                        return Result2.Success(feedResponse)
                    }
                }
                logger.logNoCachedResponse()
                Result2.Error(Exception("Error deserializing cached response"))
            } ?: run {
                logger.logNoCachedResponse()
                Result2.Error(Exception("No response found"))
            }
        } catch (e: Exception) {
            logger.logNoCachedResponse()
            // The original exception is kept as the cause, and its message is added to the text.
            Result2.Error(Exception("Error fetching cached response: ${e.message}", e))
        }
    }

    suspend fun saveResponse(data: BuzzFeedCacheResponse?) {
        // A null response is only logged; nothing is written and any existing file stays as it is.
        if (data == null) {
            logger.logNullDataSkipped(data)
            return
        }

        try {
            logger.logResponseSaveAttempt(data)
            val serializedResponse = parser.serializeBuzzFeedCacheResponse(data)
            fileReaderWriter.writeToFile(serializedResponse)
            logger.logResponseSaved()
        } catch (e: Exception) {
            // Serialization and write errors stop here, so the caller gets no sign that the save
            // failed.
            logger.logResponseSaveError(e)
        }
    }

}
