package cache

import android.net.Uri
import app.player2.VideoPlayerLogger
import app.player2.takeLastChars
import com.melravo.playercore.cronet.PlayerCronetDataSource
import e2.f_2
import e2.m

/**
 * Transfer listener that remembers the URIs of data transfers and the protocol
 * reported by the data source, and reports transfer start and end to the logger.
 */
class CacheTrackerImpl(private val logger: VideoPlayerLogger?) : m, CacheTracker {

    private var currentUri: Uri? = null
    private var lastUri: Uri? = null
    private var sourceName: String? = null

    override fun e(source: androidx.media3.datasource.a_2, dataSpec: f_2, isNetwork: Boolean) {
    }

    /**
     * sourceName is set once per reset, so later sources never change cacheName.
     */
    override fun b(source: androidx.media3.datasource.a_2, dataSpec: f_2, isNetwork: Boolean, bytesTransferred: Int) {
        // Remember the protocol of the first data source that transfers bytes
        if (sourceName == null) {
            // Any source other than PlayerCronetDataSource is reported as "h1".
            sourceName = when (source) {
                is PlayerCronetDataSource -> source.negotiatedProtocol
                else -> "h1"
            }
        }
    }

    override fun h(source: androidx.media3.datasource.a_2, dataSpec: f_2, isNetwork: Boolean) {
        currentUri = dataSpec.a
        // lastUri is cleared only by reset, so lastKey outlives the transfer.
        lastUri = currentUri

        logger?.logTransferStart(
            url = dataSpec.a.toString(),
            isNetwork = isNetwork,
            position = dataSpec.g,
            length = dataSpec.h
        )
    }

    override fun g(source: androidx.media3.datasource.a_2, dataSpec: f_2, isNetwork: Boolean) {
        // Only currentUri is cleared, so lastKey still names this transfer.
        currentUri = null

        logger?.logTransferEnd(
            url = dataSpec.a.toString(),
            isNetwork = isNetwork,
            position = dataSpec.g,
            length = dataSpec.h
        )
    }

    // CacheTracker interface implementation
    override val cacheName: String
        get() = sourceName ?: "cache"

    override val currentKey: String
        get() = currentUri?.let { uri ->
            val urlParts = uri.toString().split("/")
            val lastSegment = "${urlParts.getOrNull(urlParts.size - 2)}/${urlParts.last()}"
            lastSegment.takeLastChars(n = 30)
        } ?: "cache"

    override val lastKey: String
        get() = lastUri?.let { uri ->
            val urlParts = uri.toString().split("/")
            val lastSegment = "${urlParts.getOrNull(urlParts.size - 2)}/${urlParts.last()}"
            lastSegment.takeLastChars(n = 30)
        } ?: "cache"

    /**
     * Clearing sourceName lets the next transfer record its protocol again.
     */
    override fun reset() {
        currentUri = null
        lastUri = null
        sourceName = null
    }
}
