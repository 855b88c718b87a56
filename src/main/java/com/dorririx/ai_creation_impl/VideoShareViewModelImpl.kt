/*
 * Turns a cached video URL into a share action and publishes share progress as ShareState through
 * events. preload watches the cache's progress values for a URL and maps each one onto a state. On
 * value 3 it gets the cached segment paths, merges them into one mp4 in the app cache dir, and
 * opens a system chooser with a FileProvider content URI. PlayerCache and StreamMerger are
 * resolved lazily from Koin, and uiState is the only mutable state, written by preload's handlers
 * and by the merge failure path.
 */
package com.dorririx.ai_creation_impl

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import app.quabetec.MediaEventSource
import app.quabetec.ShareState
import com.melravo.playercore.api.caching.CacheRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import streams.StreamMerger
import org.koin.java.KoinJavaComponent
import playercache.PlayerCache
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.abs

class VideoShareViewModelImpl(
    private val authority: String,
    private val applicationContext: Context
) : MediaEventSource {

    private val uiState: MutableStateFlow<ShareState> = MutableStateFlow(ShareState.Idle)
    /**
     * KoinJavaComponent.inject returns a Lazy, so nothing is resolved until cacheRepo or
     * streamMergerRepo is first read.
     */
    private val cacheRepository: Lazy<PlayerCache> = KoinJavaComponent.inject(PlayerCache::class.java)
    private val streamMerger: Lazy<StreamMerger> = KoinJavaComponent.inject(StreamMerger::class.java)

    /**
     * The read-only view is what events exposes, so only this class can change the state.
     */
    private val shareState: StateFlow<ShareState> = uiState.asStateFlow()
    private val cacheRepo: PlayerCache
        get() = cacheRepository.value
    private val streamMergerRepo: StreamMerger
        get() = streamMerger.value

    // Concatenates the cached segments into one file in the cache dir; null if writing fails
    private suspend fun renameAndMergeFilesToShare(files: List<String>): File? {
        var tempFile: File? = null
        try {
            tempFile = withContext(Dispatchers.IO) {
                val file =
                    File(applicationContext.cacheDir, "video_${abs(files.firstOrNull().hashCode())}.mp4")
                streamMergerRepo.merge(files).use { inputStream ->
                    FileOutputStream(file).use { fileOutputStream ->
                        val buffer = ByteArray(1024)
                        var bytesRead = 0
                        // also stores the read count before the comparison. The loop ends when
                        // read returns -1 at end of stream, or 0.
                        while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                            fileOutputStream.write(buffer, 0, bytesRead)
                        }
                        fileOutputStream.flush()
                    }
                }
                file
            }
        } catch (e: IOException) {
            // On failure the state becomes Error and null is returned, so shareFile stops before
            // building a URI.
            tempFile = null
            uiState.value = ShareState.Error
        }
        return tempFile
    }

    private suspend fun shareFile(context: Context, files: List<String>, authority: String) {
        val mergedFile = renameAndMergeFilesToShare(files) ?: return
        // The file lies under cacheDir, so the provider for this authority must expose that
        // directory.
        val uri = FileProvider.getUriForFile(context, authority, mergedFile)

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        val resolver = context.contentResolver
        intent.type = resolver.getType(uri)
        // Without this flag the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, "Share via"))
    }

    override suspend fun preload(hostContext: Any?, url: String?) {
        // With a null url nothing is observed and the state is left unchanged.
        if (url == null) return
        val cacheRequest = CacheRequest(
            url,
            -1,
            false
        )
        val flow =
            cacheRepo.observeCacheProgress(
                cacheRequest
            ) ?: return
        // collectLatest cancels the handler for the previous value when a new one arrives, so a
        // later value can abort a merge still running for 3.
        flow.collectLatest { state ->
            when (state) {
                2 -> {
                    withContext(Dispatchers.Main) {
                        uiState.value =
                            ShareState.Error
                    }
                }
                3 -> {
                    withContext(Dispatchers.Main) {
                        uiState.value =
                            ShareState.Loading
                        // A null or empty segment list leaves the state at Loading and shares
                        // nothing.
                        val segmentPaths: List<String>? =
                            cacheRepo.getCachedSegments(
                                url
                            )?.filterNotNull()
                        if (segmentPaths.isNullOrEmpty()) return@withContext
                        // hostContext is cast to Context, so callers must pass one for value 3.
                        val contextHost = hostContext as Context
                        // The merge itself switches to IO inside renameAndMergeFilesToShare, and
                        // startActivity runs back on Main.
                        shareFile(
                            contextHost,
                            segmentPaths,
                            authority
                        )
                    }
                }
                4 -> {
                    withContext(Dispatchers.Main) {
                        uiState.value =
                            ShareState.Success
                    }
                }
                else -> {
                    withContext(Dispatchers.Main) {
                        uiState.value =
                            ShareState.Idle
                    }
                }
            }
        }
    }

    override fun onUrlChanged(url: String?) {
        if (url != null) cacheRepo.removeFromCache(url)
    }

    override val events: StateFlow<ShareState>
        get() = shareState
}
