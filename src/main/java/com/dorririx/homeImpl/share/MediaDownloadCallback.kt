/*
 * Listens for the end of a media download and then, on the main thread, hands the saved file to
 * ShareHelper for sharing and removes the file afterwards. notifyFirst only posts a SHARE_ACTION
 * analytics event. notifySecond reads a result code from its first argument and posts
 * runMediaCallback to the main thread. That callback decodes a bitmap for non-video media and
 * shares through ShareHelper.shareDownloadedMedia. Depending on the code, it then either schedules
 * the file for deletion or deletes it at once.
 */
package com.dorririx.homeImpl.share

import android.content.Context
import android.graphics.Bitmap
import com.dorririx.common.constants.ShareOptions
import com.dorririx.common.utils.BackgroundExecutor
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.FileUtils2
import com.dorririx.core.util.AvUtils
import com.dorririx.core.util.BitmapUtils
import app.events2.AnalyticsEvent
import app.events2.EventManager
import java.io.File
import app.listener.EventListenerBase

typealias ShareMediaCallback = (Int, ShareHelper, File, Int, Context, ShareOptions) -> Unit

class MediaDownloadCallback(
    private val mediaType: Int,
    private val helper: ShareHelper,
    private val filePath: File,
    private val context: Context,
    private val finalShareOption: ShareOptions
) : EventListenerBase() {

    companion object {
        val runMediaCallback: ShareMediaCallback = { mediaType: Int, helper: ShareHelper, filePath: File,
                                                     resultCode: Int, context: Context, finalShareOption: ShareOptions ->
            var bitmap: Bitmap? = null
            if (mediaType != helper.mediaType) {
                bitmap = BitmapUtils
                    .decodeBitmap(filePath.absolutePath, DisplayUtils.getScreenWidth())
            }
            if (resultCode == 1) {
                ShareHelper.shareDownloadedMedia(helper,
                    context, finalShareOption, filePath.absolutePath,
                    bitmap, true
                )
                AvUtils.scheduleDeletion(filePath.absolutePath)
            } else if (resultCode == 2) {
                ShareHelper.shareDownloadedMedia(
                    helper,
                    context, finalShareOption, filePath.absolutePath,
                    bitmap, false
                )
                FileUtils2.deletePath(filePath.absolutePath)
            }
        }
    }

    override fun notifyFirst(vararg data: Any) {
        super.notifyFirst(*data)
        EventManager.getInstance().postEvent(AnalyticsEvent.SHARE_ACTION)
    }

    override fun notifySecond(vararg data: Any) {
        super.notifySecond(*data)
        var resultCode = 0
        // An empty data array leaves the code at 0, which runMediaCallback ignores. A first
        // element that is not an Int makes the cast throw.
        if (data.isNotEmpty()) {
            resultCode = data[0] as Int
        }
        BackgroundExecutor.postToMain {
            runMediaCallback(mediaType, helper, filePath, resultCode, context, finalShareOption)
        }
    }
}
