/*
 * Adapts analytics listeners to the GIF and image loader callback interfaces, forwarding URL, size
 * and error events, then sending a perf event through the optional BuzzUiAnalytics. On success or
 * error, each adapter first marks the listener closed or loaded, then records either the
 * resolution or the error, and only after that passes the listener to sendPerfEvent. With null
 * analytics the listener is still updated, and no perf event is sent.
 */
package ui.callback

import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.composableRepository.GifCallback
import com.dorririx.composableRepository.GifCallbackData
import com.dorririx.composableRepository.ImageCallback
import com.dorririx.composableRepository.ImageCallbackData
import app.analytics3.ImageLoadListener
import app.analytics3.WebListener

fun WebListener.gifCallback(analytics: BuzzUiAnalytics?): GifCallback =
    object : GifCallback {
        override fun onUrl(url: String?) {
            this@gifCallback.onWebUrl(url)
        }

        override fun onSuccess(gifData: GifCallbackData) {
            this@gifCallback.onClosed()
            // Width and height are passed as strings, and a null dimension stays null rather than
            // becoming the text "null".
            this@gifCallback.onResolution(gifData.width?.toString(), gifData.height?.toString())
            analytics?.sendPerfEvent(this@gifCallback)
        }

        override fun onError(gifData: GifCallbackData) {
            this@gifCallback.onClosed()
            this@gifCallback.onError(gifData.error)
            analytics?.sendPerfEvent(this@gifCallback)
        }
    }

fun ImageLoadListener.imageCallback(analytics: BuzzUiAnalytics?): ImageCallback =
    object : ImageCallback {
        override fun onUrl(url: String?) {
            this@imageCallback.onImageUrl(url)
        }

        override fun onSuccess(imageData: ImageCallbackData) {
            this@imageCallback.onImageLoaded()
            this@imageCallback.onImageSize(imageData.width?.toString(), imageData.height?.toString())
            analytics?.sendPerfEvent(this@imageCallback)
        }

        override fun onError(imageData: ImageCallbackData) {
            // Errors still mark the image loaded before the error is recorded, as the GIF path
            // does with onClosed.
            this@imageCallback.onImageLoaded()
            this@imageCallback.onError(imageData.error)
            analytics?.sendPerfEvent(this@imageCallback)
        }
    }
