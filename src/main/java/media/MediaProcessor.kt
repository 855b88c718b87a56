package media

import android.content.Context
import callbacks.EventCallbacks
import com.dorririx.common.utils.BackgroundExecutor
import com.dorririx.common.utils.FileUtils
import java.io.File
import java.io.IOException

/**
 * Prepares media the user picked for a creation step (the billboard's picked photo): the picked
 * file is copied, off the main thread, into a new file of the media [type][process] among the
 * camera's creation files. The listener then hears, on the main thread, notifyFirst with the
 * picked path, the new File and the type, or notifySecond with the path when it could not be
 * copied.
 */
class MediaProcessor {

    fun process(context: Context, path: String?, listener: EventCallbacks, type: Int) {
        BackgroundExecutor.postToBackground {
            val target = try {
                path?.let { source -> FileUtils.createMediaFile(type)?.also { File(source).copyTo(it, overwrite = true) } }
            } catch (e: IOException) {
                null
            }
            BackgroundExecutor.postToMain {
                if (target != null) listener.notifyFirst(path, target, type) else listener.notifySecond(path.orEmpty())
            }
        }
    }
}
