/*
 * Shares the app's own installed APK, either straight to WhatsApp or through a system chooser, and
 * can also return a FileProvider URI for it. The APK is copied to cacheDir/shareapp/<appId>/ under
 * a name taken from the share-dialog data. shareViaWhatsApp reuses a cached copy when its size
 * matches and it is not older. Otherwise it copies on a background thread and returns to the main
 * thread to send the intent. Every share sends an "apkShare" event with its destination and
 * source, and results arrive in a private callback under request code 12.
 */
package com.dorririx.appComponent.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import appdata.ApplicationDataProvider
import callback.Callback
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.common.R
import com.dorririx.common.network.AppIdManager
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.PackageUtils
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.ui.UIPref
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import reporting.CrashReportingManager
import resource.ResourceProvider
import java.io.File
import java.util.HashMap

class ShareDorririxWhatsApp {

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.resourceProvider()
    }
    private val applicationDataProvider: ApplicationDataProvider by lazy {
        AppComponentHolder.componentProvider!!.invoke().applicationDataProvider()
    }
    private val crashReportingManager: CrashReportingManager by lazy {
        AppComponentHolder.componentProvider!!.invoke().crashReportingManager()
    }
    /**
     * Registered with the activity for request code 12; its onSuccess sends the WhatsApp success
     * event and its onFailure only writes to the debug log.
     */
    private val shareCallback: Callback = ShareWhatsAppCallback()

    companion object {
        private const val CACHE_DIR_NAME = "shareapp"
    }

    /**
     * Deletes only the direct children of the given path, ignoring each delete's result; a path
     * that is not a directory is reported and left alone.
     */
    private fun clearDirectory(file: File) {
        if (!file.isDirectory) {
            crashReportingManager.logException(Throwable("${file.absolutePath} is not a directory"))
            return
        }

        file.list().forEach {
            val saveFile = File(file, it)
            saveFile.delete()
        }
    }

    private fun shareViaIntent(activity: Activity, file: File, callback: Callback?, src: String, extra: String?) {
        // The authority must match a FileProvider declared for the app and the file must sit in a
        // path it exposes, or getUriForFile throws IllegalArgumentException.
        val apkURI = FileProvider.getUriForFile(activity, applicationDataProvider.fileProviderAuthority(), file)
        val share = Intent(Intent.ACTION_SEND)
        share.type = "application/vnd.android.package-archive"
        share.putExtra(Intent.EXTRA_STREAM, apkURI)
        if (extra != null) share.putExtra(Intent.EXTRA_TEXT, extra)
        // WhatsApp is tried first. If no activity in that package can take the intent, the package
        // is cleared and a chooser is offered instead. The activity must be a BaseActivity, since
        // it is cast to one to register the result callback.
        share.`package` = "com.whatsapp"
        (activity as BaseActivity).registerResultCallback(12, shareCallback)
        val dest: String
        if (PackageUtils.canHandleIntent(activity, share)) {
            activity.startActivityForResult(share, 12)
            // The caller's onSuccess runs once the WhatsApp activity is started, not when sharing
            // finishes; the chooser branch never calls it.
            callback?.onSuccess()
            dest = "whatsapp"
        } else {
            share.`package` = null
            if (PackageUtils.canHandleIntent(activity, share) && activity is BaseActivity) {
                (activity as BaseActivity).registerResultCallback(12, shareCallback)
                activity.startActivityForResult(Intent.createChooser(share, resourceProvider.getString(R.string.choose_app_to_share)), 12)
            }
            // dest is "shareSheet" even when no app can handle the intent and nothing is launched.
            dest = "shareSheet"
        }

        val args = HashMap<String, String>()
        args["dest"] = dest
        args["src"] = src
        // For example, a share with src "settings" that reached WhatsApp sends apkShare with
        // dest=whatsapp and src=settings.
        DorririxTracker.trackEventWithParams("apkShare", args)
    }

    /**
     * If the package lookup fails, the error is reported and nothing is shared. The shareapp
     * directory is cleared on this thread right after the copy is scheduled.
     */
    private fun copyApkAndShare(mContext: Activity, cachedApkFile: File, callback: Callback?, src: String, s: String?) {
        try {
            val dorririxInfo = mContext.packageManager.getApplicationInfo(mContext.packageName, PackageManager.GET_META_DATA)
            MainThreadRunner.runInBackground { copyApkToCache(dorririxInfo, cachedApkFile, mContext, callback, src, s) }
        } catch (e: PackageManager.NameNotFoundException) {
            crashReportingManager.logException(e)
        }
        clearDirectory(File(mContext.cacheDir.absolutePath + "/" + CACHE_DIR_NAME))
    }

    private fun copyApkToCache(dorririxInfo: ApplicationInfo, cachedApkFile: File, mContext: Activity,
                               callback: Callback?, src: String, s: String?) {
        val source: File
        val dest: File
        source = File(dorririxInfo.sourceDir)
        dest = cachedApkFile
        try {
            // overwrite = true replaces a stale cached copy. On a failed copy the share is dropped
            // after reporting, so the caller's callback is never called.
            source.copyTo(dest, overwrite = true)
        } catch (e: Exception) {
            crashReportingManager.logException(e)
            return
        }
        // Switches back to the main thread before the intent is built and started.
        MainThreadRunner.runOnMainThread { shareAfterCopy(mContext, cachedApkFile, callback, src, s) }
    }

    private fun shareAfterCopy(mContext: Activity, cachedApkFile: File, callback: Callback?, src: String, s: String?) {
        shareViaIntent(mContext, cachedApkFile, callback, src, s)
    }

    fun getApkUri(mContext: Context): Uri {
        // With no name in the dialog data this resolves to cacheDir/shareapp/<appId>/Dorririx.apk.
        val cacheDir = File(mContext.cacheDir.absolutePath, CACHE_DIR_NAME + "/" + AppIdManager.getInstance().getAppId())
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                crashReportingManager.logException(Throwable("Cannot create apk dir"))
            }
        }
        val cachedFile = File(cacheDir, UIPref.getInstance().shareApkDialogData.optString("name", "Dorririx") + ".apk")
        // Unlike shareViaWhatsApp, the copy here runs on the caller's thread before the URI is
        // returned. A cached copy that differs in size from the installed APK or is older is
        // copied again.
        val sourceApk = File(mContext.applicationInfo.sourceDir)
        if (!FileUtils.fileExists(cachedFile.path) || cachedFile.length() != sourceApk.length() ||
            cachedFile.lastModified() < sourceApk.lastModified()) {
            try {
                val dorririxInfo = mContext.packageManager.getApplicationInfo(mContext.packageName, PackageManager.GET_META_DATA)
                val source = File(dorririxInfo.sourceDir)
                // Only NameNotFoundException is caught here, so an I/O error from copyTo passes up
                // to the caller.
                source.copyTo(cachedFile, overwrite = true)
            } catch (e: PackageManager.NameNotFoundException) {
                crashReportingManager.logException(e)
            }
        }

        // The URI is built for cachedFile whether or not a copy happened in this call.
        val apkUri = FileProvider.getUriForFile(mContext, applicationDataProvider.fileProviderAuthority(), cachedFile)
        clearDirectory(File(mContext.cacheDir.absolutePath + "/" + CACHE_DIR_NAME))
        return apkUri
    }

    /**
     * If the cache directory can't be created, the share stops here after reporting, whereas
     * getApkUri goes on.
     */
    fun shareViaWhatsApp(mContext: Activity, callback: Callback?, src: String, s: String?) {
        val cacheDir = File(mContext.cacheDir.absolutePath, CACHE_DIR_NAME + "/" + AppIdManager.getInstance().getAppId())
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                crashReportingManager.logException(Throwable("Cannot create apk dir"))
                return
            }
        }
        // With null dialog data the name falls back to "Dorririx", giving
        // cacheDir/shareapp/<appId>/Dorririx.apk. A dialog name of "X" gives X.apk.
        val cachedFile = File(cacheDir, (if (UIPref.getInstance().shareApkDialogData != null) UIPref.getInstance().shareApkDialogData?.optString("name", "Dorririx") else "Dorririx") + ".apk")
        // An existing cached copy is reused only when it matches the installed APK's size and is
        // not older than it; otherwise a new copy is made.
        val sourceApk = File(mContext.applicationInfo.sourceDir)
        if (FileUtils.fileExists(cachedFile.path) && cachedFile.length() == sourceApk.length() &&
            cachedFile.lastModified() >= sourceApk.lastModified()) {
            shareViaIntent(mContext, cachedFile, callback, src, s)
        } else {
            // copyApkAndShare in turn hands copyApkToCache to runInBackground, and the share
            // itself happens later on the main thread.
            MainThreadRunner.runInBackground { copyApkAndShare(mContext, cachedFile, callback, src, s) }
        }
    }

    private class ShareWhatsAppCallback : Callback {
        override fun onFailure(vararg data: Any?) {
            for (o in data) {
                // Each item is logged through toString, so a null item is logged as "null".
                Log.d("ShareWhatsApp: ", o.toString())
            }
        }

        override fun onSuccess(vararg data: Any?) {
            DorririxTracker.trackEventNoParams("apkWhatsAppShareSuccess")
        }
    }
}
