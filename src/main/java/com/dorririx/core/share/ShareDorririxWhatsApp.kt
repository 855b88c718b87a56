/*
 * Shares the app's own installed APK as an ACTION_SEND stream, aimed first at the com.whatsapp
 * package. The APK is copied to cacheDir/shareapp/<versionCode>/<name>.apk, where the name comes
 * from shareApkDialogData's "name" entry. shareToWhatsApp launches at once when a full-size copy
 * is already cached. Otherwise it moves to a background thread and runs prepareApkAndShare, then
 * copyApkToCache, and finally shareCachedApk back on the main thread, which calls
 * launchWhatsAppShare. getShareApkUri instead does the copy inline and returns the FileProvider
 * URI without starting anything.
 */
package com.dorririx.core.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import analytics.Logger
import app.player.state.PlaybackStatus
import callbacks.EventCallbacks
import com.dorririx.common.R
import com.dorririx.common.network.AppInfo
import com.dorririx.common.utils.BackgroundExecutor
import com.dorririx.common.utils.FileUtils3
import com.dorririx.common.utils.IntentPackageUtils
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.ui.UIPref
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import java.io.File
import resource.ResourceProvider

class ShareDorririxWhatsApp {

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    /**
     * Resolved on first use, and the !! throws if dependenciesProvider has not been set by then.
     */
    private val applicationDataProvider: PlaybackStatus by lazy {
        CoreComponentHolder.dependenciesProvider!!.invoke().playbackStatus
    }
    private val crashReportingManager: Logger by lazy {
        CoreComponentHolder.dependenciesProvider!!.invoke().logger
    }
    /**
     * Registered as the activity-result callback for request code 12, so share results reach this
     * logger.
     */
    private val logListener: EventCallbacks = ShareLogger()

    companion object {
        // The root cache folder, with per-version folders below it; clearDirectory works on this
        // root, not on a version folder.
        private const val APK_CACHE_DIR = "shareapp"

        // Already running off the main thread, yet it posts the copy again to the background. If
        // the package lookup fails, the error is logged and no copy or share happens. The cache
        // root is cleared after the copy has been posted, on both the success and the failure
        // path.
        private fun prepareApkAndShare(
            activity: Activity,
            app: ShareDorririxWhatsApp,
            apkFile: File,
            listener: EventCallbacks?,
            src: String,
            extraText: String?
        ) {
            try {
                val dorririxInfo = activity.packageManager
                    .getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
                BackgroundExecutor.postToBackground {
                    copyApkToCache(
                        dorririxInfo,
                        apkFile,
                        app,
                        activity,
                        listener,
                        src,
                        extraText
                    )
                }
            } catch (e: PackageManager.NameNotFoundException) {
                app.crashReportingManager.logException(e)
            }
            app.clearDirectory(File(activity.cacheDir.absolutePath + "/" + APK_CACHE_DIR))
        }

        // Copies the installed APK at sourceDir over apkFile. Any exception is logged and ends the
        // chain, so no share starts. On success it hops to the main thread because the next step
        // starts an activity.
        private fun copyApkToCache(
            dorririxInfo: ApplicationInfo,
            apkFile: File,
            app: ShareDorririxWhatsApp,
            activity: Activity,
            listener: EventCallbacks?,
            src: String,
            extraText: String?
        ) {
            val sourceFile = File(dorririxInfo.sourceDir)
            try {
                sourceFile.copyTo(apkFile, overwrite = true)
            } catch (e: Exception) {
                app.crashReportingManager.logException(e)
                return
            }
            BackgroundExecutor.postToMain {
                shareCachedApk(
                    app,
                    activity,
                    apkFile,
                    listener,
                    src,
                    extraText
                )
            }
        }

        // Runs on the main thread and only forwards to the instance's private launcher.
        private fun shareCachedApk(
            app: ShareDorririxWhatsApp,
            activity: Activity,
            apkFile: File,
            listener: EventCallbacks?,
            src: String,
            extraText: String?
        ) {
            app.launchWhatsAppShare(
                activity,
                apkFile,
                listener,
                src,
                extraText
            )
        }
    }

    /**
     * Deletes each entry listed directly in the folder. File.delete removes only files and empty
     * folders, and its result is ignored. A missing or non-folder path is logged, and a null
     * listing returns silently.
     */
    private fun clearDirectory(apkDir: File) {
        if (!apkDir.isDirectory) {
            crashReportingManager.logException(Throwable(apkDir.absolutePath + " is not a directory"))
            return
        }
        val apkFiles = apkDir.list() ?: return
        for (file in apkFiles) File(apkDir, file).delete()
    }

    private fun launchWhatsAppShare(
        activity: Activity,
        apkFile: File,
        listener: EventCallbacks?,
        src: String?,
        extraText: String?
    ) {
        // The title serves as the FileProvider authority. It must match a provider
        // declared for this file's location.
        val apkUri = FileProvider.getUriForFile(activity, applicationDataProvider.title, apkFile)
        val whatsAppIntent = Intent(Intent.ACTION_SEND)
        whatsAppIntent.type = "application/vnd.android.package-archive"
        whatsAppIntent.putExtra(Intent.EXTRA_STREAM, apkUri)
        if (extraText != null) whatsAppIntent.putExtra(Intent.EXTRA_TEXT, extraText)
        whatsAppIntent.setPackage("com.whatsapp")
        // Callers must pass a BaseActivity, because this cast throws ClassCastException otherwise.
        val baseActivity = activity as BaseActivity
        baseActivity.registerActivityResultCallback(12, logListener)
        // The direct path to com.whatsapp, and the only path that calls listener.notifySecond.
        if (IntentPackageUtils.isIntentResolvable(activity, whatsAppIntent)) {
            activity.startActivityForResult(whatsAppIntent, 12)
            listener?.notifySecond()
        } else {
            // Clearing the package lets any app that handles this APK MIME type be offered in a
            // chooser. If nothing resolves, nothing is started and the listener is not told.
            whatsAppIntent.setPackage(null)
            if (IntentPackageUtils.isIntentResolvable(
                    activity,
                    whatsAppIntent
                ) && activity is BaseActivity
            ) {
                baseActivity.registerActivityResultCallback(12, logListener)
                activity.startActivityForResult(
                    Intent.createChooser(
                        whatsAppIntent,
                        resourceProvider.getString(R.string.choose_app_to_share)
                    ), 12
                )
            }
        }
    }

    /**
     * Runs entirely on the caller's thread. For example, a name of "Foo" gives
     * cacheDir/shareapp/<versionCode>/Foo.apk. The cache root is cleared after the URI is built.
     */
    fun getShareApkUri(mContext: Context): Uri {
        val currentVersionCode: Int = AppInfo.getInstance().versionCode

        val apkDir = File(
            mContext.cacheDir.absolutePath, APK_CACHE_DIR + '/' + currentVersionCode
        )
        if (!apkDir.exists()) {
            // A failed mkdirs is only logged here, and the code carries on to the copy.
            if (!apkDir.mkdirs()) crashReportingManager.logException(Throwable("Cannot create apk dir"))
        }

        val shareAppEXT =
            UIPref.getInstance().shareApkDialogData
        val shareFileName = shareAppEXT.optString("name", "Dorririx") + ".apk"
        val apkFile = File(apkDir, shareFileName)
        // A cached copy cut short (not the installed APK's size) is copied again
        if (!FileUtils3.fileExists(apkFile.path) || apkFile.length() != File(mContext.applicationInfo.sourceDir).length()) {
            try {
                val packageInfo = mContext.packageManager.getApplicationInfo(
                    mContext.packageName,
                    PackageManager.GET_META_DATA
                )

                val sourceFile = File(packageInfo.sourceDir)
                // Only NameNotFoundException is caught, so an IOException from copyTo reaches the
                // caller.
                sourceFile.copyTo(apkFile, overwrite = true)

            } catch (e: PackageManager.NameNotFoundException) {
                crashReportingManager.logException(e)
            }

        }
        val apkUri = FileProvider.getUriForFile(
            mContext, applicationDataProvider.title, apkFile
        )
        clearDirectory(File(mContext.cacheDir.absolutePath + "/" + APK_CACHE_DIR))

        return apkUri
    }

    /**
     * Unlike getShareApkUri, a failed mkdirs aborts here. A large copy never blocks the calling
     * thread, because it is handed to the background.
     */
    fun shareToWhatsApp(
        mContext: Activity, listener: EventCallbacks?, src: String, extraText: String?
    ) {

        val currentVersionCode: Int = AppInfo.getInstance().versionCode
        val apkDir = File(
            mContext.cacheDir.absolutePath, APK_CACHE_DIR + '/' + currentVersionCode
        )
        if (!apkDir.exists()) {
            if (!apkDir.mkdirs()) {
                crashReportingManager.logException(Throwable("Cannot create apk dir"))
                return
            }
        }

        // Stays "Dorririx" when no dialog data exists or the name key is absent.
        var shareApkName: String? = "Dorririx"
        if (UIPref.getInstance().shareApkDialogData != null) {
            val shareAppEXT =
                UIPref.getInstance().shareApkDialogData
            shareApkName = shareAppEXT?.optString("name", "Dorririx")
        }

        val apkFile = File(apkDir, "$shareApkName.apk")
        // A cached copy cut short (not the installed APK's size) is copied again
        if (FileUtils3.fileExists(apkFile.path) && apkFile.length() == File(mContext.applicationInfo.sourceDir).length()) {
            launchWhatsAppShare(mContext, apkFile, listener, src, extraText)
        } else {
            // The companion's helpers take the instance explicitly, so it is captured before
            // entering the lambda.
            val app = this // Reference to ShareDorririxWhatsApp instance
            BackgroundExecutor.postToBackground {
                prepareApkAndShare(mContext, app, apkFile, listener, src, extraText)
            }
        }
    }

    /**
     * notifyFirst writes each argument's toString to the debug log under one tag, and notifySecond
     * does nothing.
     */
    private class ShareLogger : EventCallbacks {
        override fun notifyFirst(vararg data: Any) {
            for (obj in data) {
                Log.d("ShareWhatsApp: ", obj.toString())
            }
        }

        override fun notifySecond(vararg data: Any) {
        }
    }
}
