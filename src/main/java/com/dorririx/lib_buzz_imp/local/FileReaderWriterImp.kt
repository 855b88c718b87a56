/*
 * Keeps a single serialized feed response as text in a "feedCache" file obtained from FileUtils.
 * Reads and writes run on Dispatchers.IO under one shared Mutex, so they never interleave within
 * this instance. Each operation first checks whether the platform has caching enabled. Validity
 * depends on the response's age against the platform's maximum cache age and, when a network is
 * available, on its seen flag.
 */
package com.dorririx.lib_buzz_imp.local

import android.content.Context
import app.feed.logging.FeedCacheLogger
import com.dorririx.common.utils.FileUtils
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import common.util.isNetworkAvailable
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import buzz2.BuzzFeedCacheResponse

class FileReaderWriterImp(private val context: Context, private val logger: FeedCacheLogger): FileReaderWriter {
    private val cacheFolderName: String = "feedCache"
    /**
     * This lock is shared by reads and writes. Mutex is not reentrant, so code holding it must not
     * call back into these methods.
     */
    private val mutex by lazy { Mutex() }
    private val file: File by lazy {
        FileUtils.getFileInCache(cacheFolderName)
    }

    override suspend fun writeToFile(serializeBuzzFeed: String?) {
        val buzzPlatform = BuzzPlatformFactory.createPlatform()

        // When caching is disabled or the text is null, the method returns before logging or
        // touching the file.
        if (!buzzPlatform.isCacheEnabled() || serializeBuzzFeed == null){
            return
        }
        logger.logFileWriteAttempt(file.absolutePath)

        try {
            withContext(Dispatchers.IO) {
                // The lock is taken on the IO dispatcher and is released in finally even if
                // writeText throws.
                mutex.lock()
                try {
                    // writeText replaces the whole file, so only the latest response is kept.
                    file.writeText(serializeBuzzFeed)
                    logger.logFileWriteSuccess(file.absolutePath)
                } finally {
                    mutex.unlock()
                }
            }
        } catch (e: Exception) {
            // Write errors are only logged and are never rethrown to the caller.
            logger.logFileWriteError(e, file.absolutePath)
        }
    }

    override suspend fun responseFromFile(): String? {
        if (!BuzzPlatformFactory.createPlatform().isCacheEnabled())
            return null
        logger.logFileReadAttempt(file.absolutePath)

        return try {
            withContext(Dispatchers.IO) {
                mutex.lock()
                try {
                    // A missing file yields null, which getResponse reports as "No response
                    // found".
                    if (!file.exists()) {
                        logger.logFileNotFound(file.absolutePath)
                        null
                    } else {
                        val response = file.readText()
                        logger.logFileReadSuccess(file.absolutePath)
                        response
                    }
                } finally {
                    mutex.unlock()
                }
            }
        } catch (e: Exception) {
            logger.logFileReadError(e, file.absolutePath)
            // Read errors also yield null, so callers cannot tell them apart from a missing file.
            null
        }
    }

    override fun isCacheValid(buzzFeedCacheResponse: BuzzFeedCacheResponse?): Boolean {
        // A null response, or one whose entries are null or empty, is always invalid.
        if (!BuzzPlatformFactory.createPlatform().isCacheEnabled() || buzzFeedCacheResponse == null ||
            buzzFeedCacheResponse.data?.data?.entries.isNullOrEmpty()) {
            return false
        }

        // The age limit is inclusive. For example, a current time of 10000 and a responseTime of
        // 4000 give an age of 6000; with a max age of 5000 the response is invalid, while a max
        // age of 6000 would still accept it.
        val validWithoutNetwork = BuzzPlatformFactory.createPlatform().getCurrentTimeMillis() - buzzFeedCacheResponse.responseTime <=
                BuzzPlatformFactory.createPlatform().getMaxCacheAge()

        // When online, a cached response that was already seen is not reused
        val isValid = if (context.isNetworkAvailable()) {
            validWithoutNetwork && !buzzFeedCacheResponse.seen
        } else {
            validWithoutNetwork
        }
        logger.logCacheValidity(isValid)
        return isValid
    }

}
