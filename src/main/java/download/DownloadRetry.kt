package download

import java.io.IOException

/**
 * Runs [download] and, when it fails with an IOException, runs it again up to [maxRetryCount]
 * more times; the last failure is thrown. A cancelled download is not retried.
 */
internal inline fun downloadWithRetries(maxRetryCount: Int, isCancelled: () -> Boolean, download: () -> Unit) {
    var attempt = 0
    while (true) {
        try {
            download()
            return
        } catch (e: IOException) {
            if (isCancelled() || attempt >= maxRetryCount) throw e
            attempt++
        }
    }
}
