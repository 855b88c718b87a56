/*
 * Copies files from a source directory tree into a destination directory, doing all file work on
 * the IO dispatcher. initiateDataMigration checks both paths for null and passes them to traverse.
 * traverse recurses through subdirectories. For each file whose path contains the draft folder
 * name and "Dorririx", it rebuilds the relative path under the destination and copies the file
 * through copyFileAboveQ, unless the target already exists.
 */
package com.dorririx.core.util

import android.os.Build
import android.os.FileUtils
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DataMigrationHelper {

    // FileUtils.copy is only available from Android Q on; older versions copy nothing
    private suspend fun copyFileAboveQ(src: File, dst: File) = withContext(Dispatchers.IO) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val recv = src.inputStream()
            val send = dst.outputStream()
            try {
                FileUtils.copy(recv, send)
            } finally {
                try {
                    recv.close()
                    send.close()
                } catch (e: IOException) {
                }
            }
        }
    }

    /**
     * Returns true whenever dir exists and lists at least one entry, even if no file matched or
     * was copied. Results of the recursive calls are ignored, so a missing or empty nested folder
     * never changes the top-level result.
     */
    private suspend fun traverse(dir: File, destinationDirectoryPath: String, draftFolderName: String?): Boolean {
        return withContext(Dispatchers.IO) {
            var returnValue = false
            if (dir.exists()){
                val listFiles = dir.listFiles()
                // listFiles gives null when dir is not a directory or cannot be read, so that case
                // returns false.
                if(listFiles != null){
                    if ((listFiles.isEmpty())) {
                        returnValue = false
                    }else {
                        listFiles.forEach { file ->
                            if (file.isDirectory) {
                                traverse(file, destinationDirectoryPath, draftFolderName)
                            } else {
                                // A null draftFolderName matches nothing, so no file is copied,
                                // yet a non-empty directory still yields true.
                                val migrate = draftFolderName?.let { file.absolutePath.contains(it)} ?: false
                                if (migrate) {
                                    if (file.absolutePath.contains("Dorririx")) {
                                        // The text after the first "Dorririx" becomes the relative
                                        // target. For example, "/sdcard/Dorririx/drafts/a.mp4" gives
                                        // "/drafts/a.mp4", written as destinationDirectoryPath +
                                        // "//drafts/a.mp4". If "Dorririx" occurs again, only the
                                        // text before the second occurrence is used.
                                        val path = file.absolutePath.split("Dorririx")
                                        val outputFile = File("$destinationDirectoryPath/${path[1]}")
                                        // Existing targets are never overwritten, so repeated runs
                                        // copy only files not yet present.
                                        if (!outputFile.exists()) {
                                            val destinationFile = File("$destinationDirectoryPath/${path[1]}")
                                            // Creates missing parent folders so the output stream
                                            // for a nested relative path can be opened.
                                            destinationFile.parentFile?.mkdirs()
                                            withContext(Dispatchers.IO) {
                                                copyFileAboveQ(
                                                    file,
                                                    destinationFile
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        returnValue = true
                    }
                } else {
                    returnValue = false
                }
            } else {
                returnValue = false
            }
            returnValue
        }
    }

    suspend fun initiateDataMigration(
        sourcePath: String?,
        destinationPath: String?,
        draftFolderName: String?
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // A null source or destination returns false without touching the file system.
            if (sourcePath == null) false else {
                val inputDirectory = File(sourcePath)
                if (destinationPath == null) {
                    false
                } else {
                    traverse(inputDirectory, destinationPath, draftFolderName)
                }
            }
        }
    }
}
