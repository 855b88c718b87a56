/*
 * Checks a scene model's resource URLs against a local cache directory and downloads whichever
 * files are absent before reporting them through PrepareResourcesListener. prepareResources
 * validates the directory and decides whether work is needed, and downloadAllResources runs
 * getResources on a background coroutine that maps each resource key to a local path.
 * downloadResources then fetches each missing file in turn, suspending until the download callback
 * fires. One Job per repository is tracked in scopeJob, so a new download cancels the one before
 * it. Results and failures are posted back on the main dispatcher.
 */
package com.dorririx.creation.util.cameraFragmentHelpers

import android.webkit.URLUtil
import androidx.collection.ArrayMap
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.FileUtils3
import com.dorririx.creation.fx.model.FxModel
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import callbacks.EventCallbacks
import logging.AppLog
import reporting.CrashReportingManager
import app.tips.MediaConfigManager

class SceneResourcesRepository() {

    /**
     * Job of the download currently in flight, replaced on each new download and cleared by
     * cancelJob.
     */
    private var scopeJob : Job? = null
    /**
     * Resolved on first use, which is only when a background download throws a non-cancellation
     * error.
     */
    private val crashReportingManager: CrashReportingManager by lazy { ReportingComponentHolder.component.crashReportingManager() }

    /**
     * Cancelling the job stops any suspended downloadResources call, whose cancellation handler
     * then cancels the underlying file request.
     */
    fun cancelJob() {
        scopeJob?.cancel()
        scopeJob = null
    }

    companion object {
        /**
         * Passed to FileUtils.getCreationDirectory to select the directory that all local paths
         * here are built under.
         */
        const val DEFAULT_CACHE_TYPE = 8

        // true when the scene has no server resources at all
        fun isEmptyScene(sceneName: FxModel): Boolean {
            val sceneResources = sceneName.meta.resources
            // The result depends only on this check, so any model with at least one resource entry
            // yields false even if every file is already cached.
            if (sceneResources.isNullOrEmpty()) {
                return true
            }

            val fileDir = FileUtils.getCreationDirectory(DEFAULT_CACHE_TYPE)
            if (fileDir != null && fileDir.exists()) {
                val localPathMap = ArrayMap<String, String>()
                for ((key, value) in sceneResources) {
                    localPathMap[key] = (fileDir.canonicalPath + File.separator +
                            URLUtil.guessFileName(value, null, "UTF-8"))
                }

                val haveResourcesMap = ArrayMap<String, String>()
                for ((key, value) in localPathMap) {
                    if (File(value).exists()) {
                        haveResourcesMap[key] = value
                    }
                }
                val missingResourcesMap= ArrayMap<String, String>(localPathMap)
                missingResourcesMap.removeAll(haveResourcesMap.keys)
            }

            return false
        }
    }

    interface PrepareResourcesListener {
        fun onResourcesReady(resourcesMap: Map<String, String>?, isFromCache: Boolean)
        fun onComplete()
        fun onFailure(e: Throwable)
    }

    /**
     * Processes the models one after another: each onResourcesReady from the inner listener starts
     * the next prepareResources call. The per-model maps are not passed on, and the outer listener
     * receives only (null, false) at the end.
     */
    fun prepareAllResources(
            sceneResources: ArrayList<FxModel>,
            allResourcesListener: PrepareResourcesListener
    ) {
        var i = 0

        // An empty list reports ready at once, with no onComplete call.
        if (sceneResources.size == 0) {
            allResourcesListener.onResourcesReady(null, false)
            return
        }

        var firstRun = true
        prepareResources(
            sceneResources[i],
            object : PrepareResourcesListener {
                override fun onResourcesReady(resourcesMap: Map<String, String>?, isFromCache: Boolean) {
                    // With two models, once i has been advanced to 2 the chain stops and the outer
                    // listener is told everything is ready.
                    if (i == sceneResources.size) {
                        allResourcesListener.onResourcesReady(null, false)
                    } else {
                        prepareResources(sceneResources[i++], this)
                    }
                }

                override fun onComplete() {
                    // Each prepared model may call onComplete, but the outer listener hears it
                    // only once.
                    if (firstRun) {
                        allResourcesListener.onComplete()
                    }
                    firstRun = false
                }

                override fun onFailure(e: Throwable) {
                    allResourcesListener.onFailure(e)
                }
            }
        )
    }

    // checking available downloads
    fun prepareResources(sceneName: FxModel, prepareResourcesListener: PrepareResourcesListener) {
        val fileDir = FileUtils.getCreationDirectory(DEFAULT_CACHE_TYPE)
        // A missing cache directory fails right away, before any resource is checked.
        if (fileDir == null || fileDir.exists().not()) {
            prepareResourcesListener.onFailure(Throwable("file initialise fail"))
            return
        }

        val sceneResources = sceneName.meta.resources
        val modelResources = sceneName.meta.requiredModelResources

        // With nothing to fetch, ready is reported at once on the caller's thread with isFromCache
        // true.
        if ((sceneResources.isNullOrEmpty() && modelResources.isNullOrEmpty())) {
            prepareResourcesListener.onResourcesReady(sceneResources, true)
        } else
            downloadAllResources(fileDir, sceneResources, modelResources, prepareResourcesListener)
    }

    private fun downloadAllResources(
        fileDir: File,
        sceneResources: Map<String, String>?,
        modelResources: List<String>?,
        prepareResourcesListener: PrepareResourcesListener
    ) {
        // Called on the caller's thread before any download work is started.
        prepareResourcesListener.onComplete()

        // Cancelling first means a later call on the same repository abandons an earlier download
        // that is still running.
        cancelJob()
        val job = Job()
        scopeJob = job
        GlobalScope.launch(job + Dispatchers.Default) {
            try {
                val resourcesMap = if (!sceneResources.isNullOrEmpty()) {
                    getResources(fileDir, sceneResources)
                } else {
                    null
                }

                launch(Dispatchers.Main) {
                    // A null map means there were no scene resources, so isFromCache is true; any
                    // map returned by getResources is reported with false.
                    prepareResourcesListener.onResourcesReady(resourcesMap, resourcesMap == null)
                }
            } catch (e: Throwable) {
                // Cancellation comes from cancelJob or from a newer download, so it is neither
                // logged nor reported as a failure.
                if (e !is CancellationException) {
                    crashReportingManager.logException(e)
                    launch(Dispatchers.Main) {
                        prepareResourcesListener.onFailure(e)
                    }
                }
            }
        }
    }


    @Throws(IOException::class)
    private suspend fun getResources(fileDir: File, sceneResources: Map<String, String>)
            : Map<String, String> {
        val localPathMap = ArrayMap<String, String>()
        // The local name comes from URLUtil.guessFileName; for a URL ending in /clip.mp4 the path
        // is the canonical cache directory, a separator, then clip.mp4.
        for ((key, value) in sceneResources) {
            localPathMap[key] = (fileDir.canonicalPath + File.separator +
                    URLUtil.guessFileName(value, null, "UTF-8"))
        }

        val haveResourcesMap = ArrayMap<String, String>()
        for ((key, value) in localPathMap) {
            if (File(value).exists()) {
                haveResourcesMap[key] = value
            }
        }
        val missingResourcesMap = ArrayMap<String, String>(localPathMap)
        missingResourcesMap.removeAll(haveResourcesMap.keys)

        // Missing files are downloaded one at a time. Each downloadResources call suspends until
        // its file finishes, and the first failure throws out of the loop.
        for ((key, value) in missingResourcesMap) {
            val resourceUrl = sceneResources[key]!!
            val resourcePath = value
            downloadResources(resourceUrl, resourcePath)
        }
        // The map covers every key, both files that were already present and files just
        // downloaded.
        return localPathMap
    }

    private suspend fun downloadResources(url: String, resourcePath: String) {
        return suspendCancellableCoroutine { continuation ->
            AppLog.g(this, "downloadResources ${Thread.currentThread().name}")

            // notifySecond signals a finished download and notifyFirst a failure, with the
            // failure's data arguments becoming the exception message.
            val call = FileUtils.downloadFile(resourcePath, url, object : EventCallbacks {
                override fun notifySecond(vararg data: Any?) {
                    AppLog.g(this@SceneResourcesRepository, "onSuccess ${Thread.currentThread().name}")
                    // Video files also wait for their media config to load before the coroutine
                    // resumes. A non-video file resumes as soon as it is written.
                    if (FileUtils3.isVideoFile(resourcePath))
                       MediaConfigManager.loadConfigAsync(resourcePath, object : EventCallbacks {
                            override fun notifyFirst(vararg data: Any?) {
                            }

                            override fun notifySecond(vararg data: Any?) {
                                // The isActive checks keep a callback that arrives after
                                // cancellation or completion from resuming the continuation a
                                // second time.
                                if (continuation.isActive) {
                                    continuation.resume(Unit)
                                }
                            }

                        })
                    else
                        if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                }

                override fun notifyFirst(vararg data: Any?) {
                    AppLog.g(this@SceneResourcesRepository, "onFailure $data")
                    if (continuation.isActive) {
                        continuation.resumeWithException(Throwable(data.contentToString()))
                    }
                }
            })

            // Cancelling the coroutine cancels the download request returned by downloadFile.
            continuation.invokeOnCancellation {
                if (continuation.isCancelled) {
                    AppLog.g(this@SceneResourcesRepository, "invokeOnCompletion cancelled")
                    call.cancel()
                }
            }
        }
    }

    /**
     * Unlike isEmptyScene, this tests only for null, so an empty resources map still counts as
     * having resources.
     */
    fun hasResources(sceneName: FxModel): Boolean {
        return sceneName.meta.resources != null || sceneName.meta.requiredModelResources != null
    }
}
