package upload

import android.content.Context
import android.content.Intent
import callbacks.EventCallbacks

/**
 * The creation module's story uploads as the app asks about them (CreationUploadManagerImp; the
 * home bridge probes it by name, the module's receivers and status screen through its component).
 */
interface CreationUploadManager {
    /** The ids of the stories posted in this run. */
    fun getStoryIds(): List<String>

    fun allStoryPosted(): Boolean

    fun storiesIsEmpty(): Boolean

    fun isAnyStoryInProgress(): Boolean

    fun isAnyStoryInFailedState(): Boolean

    fun clearAllPostedStories()

    /** The intent that starts the upload service (the creation alarm's). */
    fun startStoryIntent(context: Context): Intent

    fun launchStoryService()

    fun profilePictureUpdateHandlerStart(context: Context?, onImageSelectedListener: EventCallbacks, gradientType: Int)
}
