package com.dorririx.creation.util

import android.os.AsyncTask
import com.arthenica.mobileffmpeg.FFmpeg
import com.dorririx.common.network.FileDownloader
import com.dorririx.common.utils.FileUtils
import java.io.File
import java.io.IOException

/**
 * Joins the videos at [paths], in order, into one file of the story (ffmpeg's concat demuxer,
 * streams copied) off the main thread; executed with the story's id. The listener hears the joined
 * file, or the failure.
 */
class FileDownloadListener(
    private val paths: List<String>,
    private val listener: FileDownloader.FileDownloadListener
) : AsyncTask<String?, Void, Any?>() {

    override fun doInBackground(vararg storyIds: String?): Any? {
        val output = FileUtils.getOutputFile(storyIds.firstOrNull().orEmpty() + "_concat", 20, 7)
        val list = File(output.parentFile, output.name + ".txt")
        return try {
            list.writeText(paths.joinToString("\n") { "file '" + it.replace("'", "'\\''") + "'" })
            val rc = FFmpeg.execute(arrayOf("-y", "-f", "concat", "-safe", "0", "-i", list.absolutePath, "-c", "copy", output.absolutePath))
            if (rc == 0 && output.exists()) output.absolutePath else IOException("concat failed with rc=$rc")
        } catch (e: IOException) {
            e
        } finally {
            list.delete()
        }
    }

    override fun onPostExecute(result: Any?) {
        if (result is String) {
            listener.onSuccess(result)
        } else {
            listener.onFailure(result as? Exception ?: IOException("concat failed"))
        }
    }
}
