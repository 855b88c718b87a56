package com.dorririx.core.firebase

import androidx.lifecycle.LifecycleOwner
import com.dorririx.common.constants.BasicCallBack
import upload.SimpleUploadMedia

/**
 * Uploads media to the app's cloud storage bucket and builds the public URL of a stored path.
 */
interface GcsUploader {

    /**
     * The success callback gets the stored relative path, the progress callback the percentage
     * and the failure callback FAIL. The upload pauses, resumes and is cancelled with the owner's
     * lifecycle.
     */
    fun uploadMediaObject(
        media: SimpleUploadMedia,
        successCallback: BasicCallBack?,
        progressCallback: BasicCallBack?,
        failureCallback: BasicCallBack?,
        lifecycleOwner: LifecycleOwner
    )

    /**
     * path is the stored relative path with its leading "/".
     */
    fun getPublicUrl(path: String): String
}
