package media

import callbacks.EventCallbacks
import com.dorririx.common.utils.BackgroundExecutor
import uh.MediaInfoUtils

/**
 * Reads a media file's encoding off the main thread and tells the callback on the main thread:
 * notifyFirst with the file's RenderConfig, or notifySecond with the failure status.
 */
object MediaConfigResolver {

    @JvmStatic
    fun resolve(path: String?, callback: EventCallbacks?) {
        BackgroundExecutor.postToBackground {
            val status = IntArray(1)
            val config = MediaInfoUtils.getVideoConfig(path, status)
            if (callback != null) {
                BackgroundExecutor.postToMain {
                    if (config != null) callback.notifyFirst(config) else callback.notifySecond(status[0])
                }
            }
        }
    }
}
