/*
 * Storage contract for the serialized cached feed response: write it, read it back, and decide
 * whether a parsed response may be reused.
 */
package com.dorririx.lib_buzz_imp.local

import buzz2.BuzzFeedCacheResponse

interface FileReaderWriter {
    suspend fun writeToFile(serializeBuzzFeed: String?)

    suspend fun responseFromFile(): String?

    fun isCacheValid(buzzFeedCacheResponse: BuzzFeedCacheResponse?): Boolean
}
