/*
 * Brings a story's media files into the app's own storage. copyFilesToDorririxDir runs on the IO
 * dispatcher and handles each item that has a mediaEntry path. It copies the file into the
 * directory that FileUtils picks for the file's media type and rewrites the item's path to the
 * copy. It then posts the whole list to the listener on the main dispatcher.
 * getMediaItemsToCopyToCreationFolder picks out the items whose path lies outside the creation
 * directory.
 */
package com.dorririx.creation.util

import com.dorririx.common.utils.FileUtils
import com.dorririx.creation.models.MediaItem
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import reporting.CrashReportingManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import callbacks.EventCallbacks
import logging.AppLog
import com.dorririx.common.utils.FileUtils3
import java.io.File
import kotlin.coroutines.CoroutineContext

class MediaItemsPathValidator {

    private val coroutineScope by lazy {  object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = SupervisorJob()
    } }

    private val crashReportingManager: CrashReportingManager by lazy { ReportingComponentHolder.component.crashReportingManager() }

    private fun getStoryDirectory(storyId: String, type: Int) : File? {
        return FileUtils.getStoryDirectory(storyId, type, 7)
    }

    /*
     * Copies each media item's file into the story directory for its media type,
     * updates the item's path and then notifies the listener on the main thread
     */
    fun copyFilesToDorririxDir(
        storyId: String, mediaItems: List<MediaItem>,
        listener: EventCallbacks
    ) {
        // The listener gets the same list objects, changed in place, only after every item has
        // been tried.
        coroutineScope.launch(Dispatchers.IO) {
            mediaItems.forEach { item ->
                item.mediaEntry?.path?.let {
                    val file = File(it)
                    val type: Int = FileUtils3.getMediaType(it)
                    getStoryDirectory(storyId, type)?.let { dirPath->
                        try {
                            // With overwrite = false the copy throws when the target already
                            // exists; the catch logs the error and the item keeps its old path.
                            val finalFile = file.copyTo(target = dirPath, overwrite = false)
                            //replace the path of the file in list
                            item.mediaEntry.path = finalFile.absolutePath
                        } catch (e: Exception) {
                            //fine to ignore, just come in the flow
                            AppLog.error(
                                this@MediaItemsPathValidator,
                                "error copying file $it",
                                e
                            )
                            crashReportingManager.logException(e)
                        }
                    }
                }
            }
            launch(Dispatchers.Main) {
                listener.notifyFirst(mediaItems)
            }
        }
    }

    // Returns the items whose files are not already inside the creation directory
    fun getMediaItemsToCopyToCreationFolder(mediaItems: List<MediaItem>): List<MediaItem> {
        if(mediaItems.isEmpty())
            return ArrayList()

        // When there is no creation directory nothing can be compared, so an empty list is
        // returned.
        val creationFolder = FileUtils.getCreationDirectory(7)?:return ArrayList()

        return mediaItems.asSequence().filterNotNull().filter {
            it.path?.let {
                // File.startsWith compares whole path segments, so a file in a sibling folder
                // whose name only begins with the same letters counts as outside. Items with a
                // null path are dropped.
                return@filter !File(it).startsWith(creationFolder)
            }
            return@filter false
        }.toList()
    }

}
