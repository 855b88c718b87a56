/*
 * Downloads a chosen set of face-detection models with retries, and keeps one integer state so
 * that overlapping loads wait instead of starting another download. load and loadAsync poll that
 * state every second while a download runs. Once it ends, they either use the inherited result or
 * call initiateDownload. initiateDownload filters the configured models by modelKeys, passes the
 * config and media directory to the superclass, and retries download with pauses between attempts.
 */
package com.dorririx.creation.frameprocessors.resourceDownloader

import android.util.ArrayMap
import android.util.Log
import com.dorririx.common.utils.FileUtils
import com.dorririx.creation.util.CreationConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SenseTimeFaceDetectionLoader(private val modelKeys: List<String>) : ResourceDownloader() {

    private val maxRetries = 3
    private val retryDelayMs = 5000L

    // 0 = idle, 1 = downloading, 2 = downloaded, 3 = failed
    private var downloadState = 0;

    /**
     * Only the downloading state is cleared back to idle, so a later load starts a new download
     * instead of waiting on one that stopped. Downloaded and failed states are kept.
     */
    override fun reset() {
        if(downloadState == 1) {
            downloadState = 0
        }
        super.reset()
    }

    val state: Int
        get() = downloadState

    fun setState(value: Int) {
        downloadState = value
    }

    private fun buildModelConfig(): Map<String, String> {
        // If the config has no models, this returns an empty map. Entries whose key is not in
        // modelKeys are dropped.
        return CreationConfig.senseTimeConfig.models?.let { models->
            val filteredModels = ArrayMap<String, String>()
            models.forEach{
                if(modelKeys.contains(it.key)) {
                    filteredModels[it.key] = it.value
                }
            }
            filteredModels
        } ?: ArrayMap()
    }


    private fun findMediaDir(): File? {
        val dir = FileUtils.getDir(7)
        if (dir == null || !dir.exists()) {
            Log.d(logTag + "SenseTime", "unable to access creation media dir")
            return null
        }

        return dir
    }

    private suspend fun initiateDownload(): Map<String, String> {
        return withContext(Dispatchers.IO) {
            var retryCount = maxRetries
            var result: Map<String, String>? = null
            downloadState = 1
            setModelConfig(buildModelConfig())
            setMediaDir(findMediaDir())
            // With maxRetries 3, a failing download runs three times with 5000 ms pauses between
            // attempts. The third failure sets state 3 and rethrows to the caller.
            while (retryCount > 0 && scope.isActive) {
                try {
                    if(loggingEnabled) Log.d(logTag + "SenseTime", "download started")
                    result = download()
                    if(loggingEnabled) Log.d(logTag + "SenseTime", "download completed")
                    downloadState = 2
                    return@withContext result!!
                } catch (e: Exception) {
                    retryCount--
                    if (retryCount == 0) {
                        downloadState = 3
                        throw e
                    }
                    delay(retryDelayMs)
                }
            }
            return@withContext result!!
        }
    }


    override fun load(onSuccess: (Map<String, String>) -> Unit, onFailure: (Exception) -> Unit) {
        scope.launch{
            while(state == 1) {
                delay(1000)
            }

            if(state == 2) {
                onSuccess.invoke(result)
            } else if (state == 3 || state == 0) {
                try {
                    onSuccess.invoke(initiateDownload().toMap())
                } catch (e: Exception) {
                    onFailure.invoke(e)
                }
            }
        }
    }

    override suspend fun loadAsync(): Map<String, String> {
        while(state == 1){
            delay(1000)
        }
        if(state == 3 || state == 0){
            initiateDownload()
        }
        return result
    }
}
