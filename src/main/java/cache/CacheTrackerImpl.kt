/*
 * Records the URI of each data transfer and the protocol of the first source that moves bytes, and
 * forwards transfer start and end to an optional logger. A start sets both the current and the
 * last URI, but an end clears only the current one. So lastKey keeps naming the most recent
 * transfer after it ends. The protocol is kept until reset, which clears all three fields for a
 * new playback session.
 */
package cache

import android.net.Uri
import app.player2.VideoPlayerLogger
import app.player2.takeLastChars
import com.melravo.playercore.cronet.PlayerCronetDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec

/**
 * Transfer listener that remembers the URIs of data transfers and the protocol
 * reported by the data source, and reports transfer start and end to the logger.
 */
class CacheTrackerImpl(private val logger: VideoPlayerLogger?) : CacheTracker {

    private var currentUri: Uri? = null
    private var lastUri: Uri? = null
    /**
     * Null means no bytes have been seen since construction or reset, which cacheName reports as
     * "cache".
     */
    private var sourceName: String? = null

    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
    }

    override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) {
        // Remember the protocol of the first data source that transfers bytes
        if (sourceName == null) {
            // Only a PlayerCronetDataSource is asked for its protocol; any other source type is
            // recorded as "h1".
            sourceName = when (source) {
                is PlayerCronetDataSource -> source.getNegotiatedProtocol()
                else -> "h1"
            }
        }
    }

    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        currentUri = dataSpec.uri
        lastUri = currentUri

        logger?.logTransferStart(
            url = dataSpec.uri.toString(),
            isNetwork = isNetwork,
            position = dataSpec.position,
            length = dataSpec.length
        )
    }

    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        // Leaves lastUri set, so lastKey still reports this transfer.
        currentUri = null

        logger?.logTransferEnd(
            url = dataSpec.uri.toString(),
            isNetwork = isNetwork,
            position = dataSpec.position,
            length = dataSpec.length
        )
    }

    // CacheTracker interface implementation
    override val cacheName: String
        get() = sourceName ?: "cache"

    override val currentKey: String
        get() = currentUri?.let { uri ->
            val urlParts = uri.toString().split("/")
            val lastSegment = "${urlParts.getOrNull(urlParts.size - 2)}/${urlParts.last()}"
            lastSegment.takeLastChars(30)
        } ?: "cache"

    override val lastKey: String
        get() = lastUri?.let { uri ->
            val urlParts = uri.toString().split("/")
            val lastSegment = "${urlParts.getOrNull(urlParts.size - 2)}/${urlParts.last()}"
            lastSegment.takeLastChars(30)
        } ?: "cache"

    override fun reset() {
        currentUri = null
        lastUri = null
        sourceName = null
    }
}
