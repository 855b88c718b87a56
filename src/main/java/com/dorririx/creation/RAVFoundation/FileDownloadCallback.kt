/*
 * Turns a file download's outcome into render listener calls: a failure becomes an error with no
 * config, and a success becomes a completion whose config points at the downloaded path.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.graphics.RenderManager
import com.dorririx.common.network.FileDownloader
import vh.RenderConfig

class FileDownloadCallback(private val listener: RenderManager.RenderListener?): FileDownloader.FileDownloadListener {

    override fun onFailure(e: Exception) {
        listener?.onError(null, true)
    }

    override fun onSuccess(path: String) {
        listener?.onComplete(RenderConfig.Builder(path).build())
    }

}
