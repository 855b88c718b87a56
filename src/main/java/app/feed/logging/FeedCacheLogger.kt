/*
 * Turns each step of a feed cache's life into a fixed line of text on standard output: validity
 * checks, cache hits, remote fetches, file reads and writes, background caching jobs and response
 * saves. Every public method builds its own message and passes it to one private helper that adds
 * the shared FeedCache prefix. The class holds no state, so its methods can be called in any
 * order.
 */
package app.feed.logging

import com.selrofen.dorririx.bff_models.buzz.FeedApiResponse
import buzz2.BuzzFeedCacheResponse

class FeedCacheLogger {

    /**
     * All messages pass through this one sink, so changing the prefix or the output target here
     * changes every line, and a filter on FeedCache finds them all.
     */
    private fun logMessage(message: String) {
        println("FeedCache $message")
    }

    fun logCacheValidity(isValid: Boolean) {
        logMessage("Cache is valid: $isValid")
    }

    fun logFetchingCacheResponse() {
        logMessage("Fetching cache response")
    }

    fun logCacheHit(data: FeedApiResponse?) {
        logMessage("Cache hit, emitting cache response data")
    }

    fun logCacheStale() {
        logMessage("Cache is stale, attempting remote fetch")
    }

    fun logUpdatingCache() {
        logMessage("Updating cache")
    }

    /**
     * When the exception carries no message, the template writes the text null, e.g. Feed caching
     * job failed: null.
     */
    fun logCachingJobFailed(e: Exception) {
        logMessage("Feed caching job failed: ${e.message}")
    }

    fun logCachingJobFinished() {
        logMessage("Feed caching job finished")
    }

    fun logCachingJobRunning() {
        logMessage("Feed caching job running")
    }

    fun logCachingJobStarted() {
        logMessage("Feed caching job started")
    }

    fun logFileNotFound(filePath: String) {
        logMessage("File not found: $filePath")
    }

    fun logFileReadAttempt(filePath: String) {
        logMessage("Attempting to read from file: $filePath")
    }

    /**
     * The path is written before the exception text, so a line reads Error reading from file:
     * <path>, Exception: <message>, and a null message shows as null.
     */
    fun logFileReadError(e: Exception, filePath: String) {
        logMessage("Error reading from file: $filePath, Exception: ${e.message}")
    }

    fun logFileReadSuccess(filePath: String) {
        logMessage("Successfully read from file: $filePath")
    }

    fun logFileWriteAttempt(filePath: String) {
        logMessage("Attempting to write to file: $filePath")
    }

    fun logFileWriteError(e: Exception, filePath: String) {
        logMessage("Error writing to file: $filePath, Exception: ${e.message}")
    }

    fun logFileWriteSuccess(filePath: String) {
        logMessage("Successfully wrote to file: $filePath")
    }

    fun logRemoteResponseReceived() {
        logMessage("Remote response received successfully")
    }

    fun logCachedResponseFetchAttempt() {
        logMessage("Attempting to fetch cached response from file")
    }

    fun logNoCachedResponse() {
        logMessage("No cached response found or error in deserialization")
    }

    fun logCachedResponseDeserialized() {
        logMessage("Successfully fetched and deserialized cached response")
    }

    fun logResponseSaveAttempt(data: BuzzFeedCacheResponse) {
        logMessage("Attempting to save response to file for data")
    }

    fun logResponseSaveError(error: Exception) {
        logMessage("Failed to save response to file: ${error.message}")
    }

    fun logNullDataSkipped(data: Void?) {
        logMessage("Attempted to save null data, operation skipped for data: $data")
    }

    fun logResponseSaved() {
        logMessage("Successfully saved response to file")
    }
}
