/*
 * Passes render results on to a wrapped callback, deleting the file at path first when rendering
 * completes.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.graphics.RenderManager
import vh.RenderConfig
import java.io.File

class DeleteTempFileListener(private val callback: RenderManager.RenderCallback, private val path: String) : RenderManager.RenderListener {

    override fun onError(config: RenderConfig?, error: Boolean) {
        callback.onError(config, error)
    }

    override fun onComplete(config: RenderConfig?) {
        // Runs before the callback is told, whether or not the deletion succeeds.
        File(path).delete()
        callback.onComplete(config)
    }
}
