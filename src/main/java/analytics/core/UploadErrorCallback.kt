/*
 * Callback that receives the Exception raised while uploading, through onError.
 */
package analytics.core

interface UploadErrorCallback {
    fun onError(e: Exception)
}
