/*
 * Downloads a set of remote resources into a local directory and returns a map from each resource
 * key to its local file path. downloadRequiredResources works out a target path for every entry in
 * downloadPathMap and treats existing files as cached. It then downloads the rest one at a time
 * through downloadResource, which wraps the callback-based FileUtils.downloadFile in a cancellable
 * suspend call via DownloadCallback. downloadPathMap must be set before a download starts.
 * downloadedResources and progress are updated as each file is found or finishes downloading.
 */
package com.dorririx.creation.frameprocessors.resourceDownloader

import android.util.ArrayMap
import android.util.Log
import android.webkit.URLUtil
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.utils.FileUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import callbacks.EventCallbacks
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

abstract class ResourceDownloader {

    protected val logTag = "ResourceDownloader"
    /**
     * Resolved lazily, so the dependency component is first used when a download starts.
     */
    private val networkConnectionManager by lazy {
        CommonComponentHolder.component().networkConnectionManager()
    }

    //paths of resources that are already available locally
    protected val downloadedResources = ArrayMap<String, String>()
    protected val loggingEnabled = true
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    protected lateinit var downloadPathMap: Map<String, String>

    private var fileDirectory: File? = null
    private var progress = 0


    /**
     * Download resources and return the local file paths they are stored at
     */
    public suspend fun downloadRequiredResources(): Map<String, String> {
        if (loggingEnabled) Log.d(logTag, "download initiated")
        // The download fails at once, before any network check, when no directory has been set.
        val fileDirectory = fileDirectory ?: throw Exception("Invalid file directory")
        if (!networkConnectionManager.isConnected) {
            throw Exception("Network unavailable")
        }
        // Cleared so that keys from an earlier run don't remain; it is refilled only with cached
        // files and finished downloads.
        downloadedResources.clear()
        val downloadPathMap = downloadPathMap
        //get path for storing files based on server file paths
        val filePathMap = ArrayMap<String, String>()
        for (entry in downloadPathMap.entries) {
            // The local name is guessed from the URL alone, so two URLs that yield the same file
            // name share one local path.
            filePathMap[entry.key] =
                fileDirectory.canonicalPath + File.separator + URLUtil.guessFileName(entry.value, null, "UTF-8")
        }
        val nonCachedDocs = mutableListOf<String>()

        //check if already downloaded files exist, if not, add to download list
        for (entry in filePathMap.entries) {
            val destFile = File(entry.value)
            // A file that merely exists counts as already downloaded; its size and content are not
            // checked.
            if (destFile.exists()) {
                downloadedResources[entry.key] = entry.value
            } else {
                nonCachedDocs.add(entry.key)
            }
        }

        // When every file is cached, progress jumps to 100 and the method returns without
        // downloading anything.
        if (nonCachedDocs.size <= 0) {
            progress = 100
            return filePathMap
        }

        //download the files not present previously
        val totalDocs = nonCachedDocs.size
        var downloadedDocs = 0
        // Downloads run one after another; the first failure stops the remaining ones and is
        // rethrown wrapped as "Download failed".
        nonCachedDocs.forEach {
            try {
                if (loggingEnabled) Log.d(logTag, "fetching item $it")
                if (downloadPathMap[it] != null && filePathMap[it] != null) {
                    downloadResource(
                        downloadPathMap[it]!!,
                        filePathMap[it]!!
                    )
                    synchronized(downloadedResources) {
                        downloadedResources[it] = filePathMap[it]
                    }
                }
                // Progress counts only files that weren't cached, using integer division: with 3
                // to download it goes 33, 66, 100.
                progress = ++downloadedDocs * 100 / totalDocs
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                throw Exception("Download failed", e)
            }
        }

        return filePathMap
    }

    /**
     * Downloads the file from given server path and stores at destination path
     */
    private suspend fun downloadResource(serverPath: String, filePath: String) {
        // Suspends until DownloadCallback resumes the continuation with success or an exception.
        suspendCancellableCoroutine<Unit> { continuation ->
            val call =
                FileUtils.downloadFile(
                    filePath,
                    serverPath,
                    DownloadCallback(continuation, this)
                )
            // Cancelling the waiting coroutine also cancels the underlying download call.
            continuation.invokeOnCancellation {
                if (continuation.isCancelled) {
                    call.cancel()
                }
            }
        }
    }

    /**
     * Per the log messages, notifyFirst reports a failure and notifySecond a success. The isActive
     * checks stop a continuation from being resumed twice or after it was cancelled.
     */
    private class DownloadCallback(
        private val continuation: CancellableContinuation<Unit>,
        private val downloader: ResourceDownloader
    ) : EventCallbacks {
        override fun notifyFirst(vararg data: Any?) {
            if (continuation.isActive) {
                continuation.resumeWithException(Exception(data.contentToString()))
            }
            if (downloader.loggingEnabled) android.util.Log.d(downloader.logTag, "download failed")
        }

        override fun notifySecond(vararg data: Any?) {
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
            if (downloader.loggingEnabled) Log.d(downloader.logTag, "download successful")
        }
    }

    companion object
}
