/*
 * Carries out one share action for a ShareEntity: it records and tracks the chosen option, then
 * copies a link, opens a chooser or share dialog, or fetches the story's media and sends it to a
 * platform-specific intent. performShare is the entry point. shareOrDownload and
 * downloadAndShareStory decide between link-only sharing and fetching media. fetchMediaAndShare
 * reuses a cached file or fetches one through downloadAndShare, and the media paths end in
 * shareOnPlatform, which settles text and link before calling dispatchShareWithText, dispatchShare
 * or shareToPlatform. The fields shareText and shareLink are shared state: earlier steps rewrite
 * them and shareToPackage and shareToWhatsApp read them back, so the order of calls decides what
 * gets sent.
 */
package com.dorririx.appComponent.dialogs

import analytics.Analytics
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.FileProvider
import callbacks.Callback
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.activities.RootActivity
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.model.CustomShareStoryEntity
import com.dorririx.appComponent.model.ShareEntity
import com.dorririx.appComponent.model.StoryEntity
import com.dorririx.appComponent.model.UserSession
import com.dorririx.appComponent.util.AuthStateTracker
import com.dorririx.appComponent.util.InstagramShareType
import com.dorririx.appComponent.util.InstagramShareUtils
import com.dorririx.appComponent.util.ShareHelper2
import com.dorririx.appComponent.util.ShareMediaUtils
import com.dorririx.appComponent.util.ShareDorririxWhatsApp
import com.dorririx.appComponent.util.SharePlatformPreferenceManager
import com.dorririx.common.R
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.constants.ShareOptions
import com.dorririx.common.live.loggers.SelfieLogger
import com.dorririx.common.network.FileDownloader
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.user.User
import com.dorririx.common.user.UserApi
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.ClipboardUtils
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.PackageUtils
import com.dorririx.common.utils.TempFileUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.BitmapUtils
import com.dorririx.core.util.DataTracker
import com.dorririx.core.util.DeviceUtils
import com.dorririx.core.util.NotificationUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.libPreference.sharedPref.SharedPrefs
import com.dorririx.platform.share.ShareIntentHelper
import com.dorririx.platform.share.abstraction.SharedEntity
import downloads.ActiveDownload
import events.EventManager
import events.EventType
import handlers.ActionCallback
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import ui.ActivityResolver

/**
 * Works on a single ShareEntity for its whole life. The new dialog's CTA listener can overwrite
 * entity.shareOption, so code running after that reads the option picked in the dialog.
 */
class ShareHelper(private val entity: ShareEntity) {
    /**
     * Each lazy provider is resolved from its component holder on first use, not at construction.
     */
    private val resourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    private val applicationDataProvider by lazy {
        // AppComponentHolder must already have a component provider when this is first read;
        // otherwise the !! throws.
        AppComponentHolder.getComponentProvider()!!.invoke().applicationDataProvider()
    }

    private val crashReportingManager by lazy {
        AppComponentHolder.getComponentProvider()!!.invoke().crashReportingManager()
    }

    // Media type code of a video story
    val storyType = 1
    /**
     * Empty on a fresh instance, so a COPY_LINK share made before anything sets it copies only the
     * link. shareOnPlatform, shareToPlatform and downloadAndShareStory fill it. copyToClipboard,
     * shareToPackage and shareToWhatsApp read it.
     */
    private var shareText = ""
    /**
     * When false, stories are shared without media: shareOrDownload skips the download,
     * shareGeneric and shareToPackage attach no file, shareImageOrVideo shares a link and
     * shareToInstagram does nothing.
     */
    var mediaEnabled = true
    /**
     * Invoked only when the dialog opened for SHARE_OPTIONS is dismissed.
     */
    var onClose: () -> Unit = {}
    /**
     * Starts as the entity's link. It is later replaced by shareGeneric (story shareUrl),
     * shareOnPlatform (preferred link or appLink), shareToPlatform and dispatchShareWithText.
     */
    private var shareLink: String? = entity.sharableEntity.link
    /**
     * onSuccess fires when a share is started, through onShareStarted, not when the target app
     * finishes. onFailure fires on fetch failure, on a non-downloadable video and on a failed CTA.
     */
    var listener: Callback? = null
    /**
     * Chooses the dialog class and its option list. Only the new dialog gets the CTA listener.
     */
    var useNewDialog = false

    /**
     * Every option is recorded and tracked before dispatch, including SHARE_OPTIONS, which only
     * opens a dialog. Example: DOWNLOAD on a StoryEntity goes straight to downloadAndShareStory
     * and skips shareOrDownload's mediaEnabled and isLinkOnly checks. DOWNLOAD on a non-story
     * entity falls through to the last branch.
     */
    fun performShare(context: Context) {
        val shareOption = entity.shareOption
        recordDownloadState(shareOption)
        trackShare(entity.dataTracker, shareOption, entity.screenCard)

        // Copy-link ends here: clipboard, toast, event and listener success, with no external app
        // launched.
        if (shareOption == ShareOptions.COPY_LINK) {
            copyToClipboard(shareText, shareLink, shareOption)
            ToastUtils.showToast(R.string.copied_to_clipboard)
            EventManager.getInstance().post(EventType.SHARE_ACTION, shareOption)
            listener?.onSuccess()
        } else if (shareOption == ShareOptions.DOWNLOAD && entity.sharableEntity.entity is StoryEntity) {
            downloadAndShareStory(context, shareOption)
        } else if (shareOption == ShareOptions.OTHERS) {
            // A null file path means the chooser always gets a text/plain intent from this branch.
            shareGeneric(context, null)
        } else if (shareOption == ShareOptions.SHARE_OPTIONS) {
            // The new dialog offers two options and the old one offers one.
            val dialog = if (useNewDialog) DorririxShareDialogViewNew(context) else ShareDialog(context)
            val arrayOfShareOptions = if (useNewDialog) arrayOf(ShareOptions.DORRIRIX, ShareOptions.INSTAGRAM) else arrayOf(ShareOptions.DORRIRIX)
            dialog.setShareData(arrayOfShareOptions, entity.sharableEntity, entity.channelName, entity.dataTracker, entity.screenCard)
            // Both item outcomes call listener.onSuccess and dismiss the dialog.
            dialog.setOnItemSharedListener(object : Callback {
                       override fun onFailure(vararg value: Any?) {
                           listener?.onSuccess()
                           dialog.dismiss()
                       }

                       override fun onSuccess(vararg value: Any?) {
                           listener?.onSuccess()
                           dialog.dismiss()
                       }

                   })
            if (useNewDialog) {
                // On success, the picked option replaces entity.shareOption, is shared through
                // shareOrDownload and is tracked a second time. The first trackShare call recorded
                // SHARE_OPTIONS.
                dialog.setCtaShareOptionClickListener { code, cta ->
                    if (code == BasicCallBack.CallBackSuccessCode.SUCCESS && cta is ShareOptions) {
                        entity.shareOption = cta
                        shareOrDownload(context, entity.shareOption)
                        trackShare(entity.dataTracker, entity.shareOption, entity.screenCard)
                    } else {
                        listener?.onFailure()
                    }
                }
            }
            // The tag and listeners are set before show. The dismiss callback is attached after
            // show and after the SHARE_OPTIONS_SHOWN event.
            dialog.setDialogTag("DorririxShareViewDialog")
            dialog.show()
            EventManager.getInstance().post(EventType.SHARE_OPTIONS_SHOWN, shareOption)
            // Either dismiss outcome runs onClose and posts SHARE_FLOW_CLOSED.
            dialog.setOnDismissCallback(object : Callback {
                            override fun onFailure(vararg value: Any?) {
                                onClose()
                                EventManager.getInstance().post(EventType.SHARE_FLOW_CLOSED)
                            }

                            override fun onSuccess(vararg value: Any?) {
                                onClose()
                                EventManager.getInstance().post(EventType.SHARE_FLOW_CLOSED)
                            }

                        });
        } else {
            // Every other option, including platform options and DOWNLOAD for non-story entities,
            // goes through shareOrDownload.
            shareOrDownload(context, shareOption)
        }
    }

    /**
     * Returns early for non-story entities. That check is what keeps the unchecked StoryEntity
     * cast in updateShareOption valid. The update itself is posted to the main thread.
     */
    fun onShareOptionSelected(shareOption: ShareOptions) {
        if (entity.sharableEntity.entity !is StoryEntity) {
            return
        }
        MainThreadRunner.runOnMain { updateShareOption(shareOption) }
    }

    /**
     * Does nothing without a tracker. The destination is the option's toString, or "android" when
     * that is empty. The event is tracked immediately, while the server report goes through
     * runAsync.
     */
    private fun trackShare(tracker: DataTracker?, shareOption: ShareOptions, screenCard: String?) {
        val appName = shareOption.toString()
        if (tracker != null) {
            trackShareEvent(tracker.trackingType, tracker.id, if (TextUtils.isEmpty(appName)) "android" else appName, screenCard)
            MainThreadRunner.runAsync { sendShareAnalytics(tracker, appName) }
        }
    }

    /**
     * Example with s = "Hi" and link = "L": FACEBOOK copies "Hi\nL", any other option copies "Hi",
     * and an empty s copies only the link.
     */
    private fun copyToClipboard(s: String?, link: String?, shareOption: ShareOptions) {
        if (!TextUtils.isEmpty(s)) {
            if (shareOption === ShareOptions.FACEBOOK) {
                ClipboardUtils.copyText(AppContextHolder.applicationContext, "$s\n$link")
            } else {
                ClipboardUtils.copyText(AppContextHolder.applicationContext, s)
            }
        } else {
            ClipboardUtils.copyText(AppContextHolder.applicationContext, link)
        }
    }

    /**
     * Media is fetched only when mediaEnabled is true, the entity is a StoryEntity and it is not
     * link-only. Every other case shares text through shareOnPlatform with no media path and
     * isDownloaded false.
     */
    private fun shareOrDownload(context: Context, shareOption: ShareOptions) {
        if (mediaEnabled && entity.sharableEntity.entity is StoryEntity) {
            val item = entity.sharableEntity.entity as StoryEntity
            if (!item.isLinkOnly) {
                downloadAndShareStory(context, shareOption)
            } else {
                shareOnPlatform(context, shareOption, null, null, false)
            }
        } else {
            shareOnPlatform(context, shareOption, null, null, false)
        }
    }

    /**
     * Videos pass storyType and images pass 0, which selects the cache file name and whether a
     * bitmap backup is made.
     */
    private fun downloadAndShareStory(context: Context, shareOption: ShareOptions) {
        if (entity.sharableEntity.entity !is StoryEntity) {
            return
        }
        val item = entity.sharableEntity.entity as StoryEntity
        if (item.isVideo) {
            if (item.isDownloadable) {
                fetchMediaAndShare(context, shareOption, item.eid, storyType)
            } else {
                // A non-downloadable video is still shared as text. shareText is set first so
                // shareToPlatform and later reads see it. The listener then gets onFailure after
                // that text share.
                shareText = ShareHelper2.getText(item.user, item, entity.sharedEntity, R.string.hash_tags_list_short, shareOption, entity.channelName)
                shareToPlatform(context, shareText, shareLink, shareOption)
                ToastUtils.showMessage(resourceProvider.getString(R.string.cannot_be_downloaded))
                listener?.onFailure()
            }
        } else {
            fetchMediaAndShare(context, shareOption, item.eid, 0)
        }
    }

    /**
     * The cache name combines a type prefix with the eid, so a video and an image with the same
     * eid use separate files. A cached file is shared at once with isDownloaded true, which lets
     * the DOWNLOAD branch of shareOnPlatform show its notification.
     */
    private fun fetchMediaAndShare(context: Context, shareOption: ShareOptions, eid: String, fileType: Int) {
        val file = if (fileType == 1) FileUtils.getCachedFile(
                "DorririxVideo$eid",
                20,
                3) else FileUtils.getCachedFile("DorririxImage$eid", 1, 2)

        if (file != null && file.exists()) {
            val bitmap = if (fileType == storyType) null else BitmapUtils.decodeFile(file.absolutePath, DimensionUtils.screenWidth())
            shareOnPlatform(context, shareOption, file.absolutePath, bitmap, true)
        } else {
            var url = "https://www.media.example/v1/media/brand-media?eid=$eid"
            // Every option except DOWNLOAD adds the so parameter from getShareCode. For example,
            // WHATSAPP appends so=wp.
            if (shareOption != ShareOptions.DOWNLOAD) {
                url = "$url&so=${getShareCode(shareOption)}"
            }
            NetworkUtils.fetch(url, object : Callback {
                override fun onSuccess(vararg value: Any?) {
                    // Only a callback whose second value is an okhttp Response is acted on.
                    if (value.size >= 2 && value[1] is Response) {
                        val response = value[1] as Response
                        val gsc = response.header("gsc")
                        // If there is no cache file, or the gsc header marks an error,
                        // share-action and flow-closed events are posted and the response goes to
                        // NetworkUtils.handleError with nothing downloaded.
                        if (file == null || NetworkUtils.isErrorStatus(gsc)) {
                            EventManager.getInstance().post(EventType.SHARE_ACTION, shareOption)
                            EventManager.getInstance().post(EventType.SHARE_FLOW_CLOSED)
                            NetworkUtils.handleError(response, gsc)
                        } else {
                            // Caches the URL of the request that produced this response under the
                            // eid, then streams the body into the cache file.
                            UserSession.getInstance().cacheMediaUrl(eid, (value[1] as Response).request.url.toString())
                            downloadAndShare(context, response, shareOption, fileType, file, eid)
                        }
                    }
                }

                // onShareFailed reports listener.onFailure and shows the default error toast
                // before the event is posted.
                override fun onFailure(vararg value: Any?) {
                    onShareFailed()
                    EventManager.getInstance().post(EventType.SHARE_ACTION, shareOption)
                }
            })
        }
    }

    /**
     * FileDownloader writes the response into the cache path and reports a result code as
     * value[0]. If no value is given, the code stays 0. Handling moves to the main thread.
     */
    private fun downloadAndShare(context: Context, response: Response, finalShareOption: ShareOptions, type: Int, filePath: File, eid: String?) {
        val dest = filePath.absolutePath
        FileDownloader.download(response, dest, object : ActionCallback() {
            override fun onSuccess(vararg value: Any?) {
                super.onSuccess(*value)
                var resultCode = 0
                if (value.isNotEmpty()) {
                    resultCode = value[0] as Int
                }
                MainThreadRunner.runOnMain {
                    // The backup bitmap is decoded only for images, scaled to the screen width.
                    // Videos pass null.
                    val backUp = if (type != storyType) BitmapUtils.decodeFile(filePath.absolutePath, DimensionUtils.screenWidth()) else null
                    // Code 1 shares with isDownloaded true and scans the file into the media
                    // store. Code 2 shares with isDownloaded false and deletes the file as soon as
                    // shareOnPlatform returns. Any other code, including the default 0, does
                    // nothing.
                    when (resultCode) {
                        1 -> {
                            shareOnPlatform(context, finalShareOption, filePath.absolutePath, backUp, true)
                            DeviceUtils.scanFile(filePath.absolutePath)
                        }

                        2 -> {
                            shareOnPlatform(context, finalShareOption, filePath.absolutePath, backUp, false)
                            TempFileUtils.delete(filePath.absolutePath)
                        }
                    }
                }
            }

            override fun onFailure(vararg value: Any?) {
                super.onFailure(*value)
                // A download failure posts SHARE_ACTION with no option and makes no listener call.
                EventManager.getInstance().post(EventType.SHARE_ACTION)
            }
        })
    }

    /**
     * Keeps one ActiveDownload per sharable id, created on first use, and appends each option to
     * it. updateShareOption looks entries up by the story eid instead, so it finds this entry only
     * when both keys are equal.
     */
    private fun recordDownloadState(shareOption: ShareOptions) {
        if (entity.sharableEntity.entity !is StoryEntity) {
            return
        }
        val hash = entity.sharableEntity.id
        if (hash != null) {
            val state: ActiveDownload?
            if (UIPref.getInstance().activeDownloadMap.containsKey(hash)) {
                state = UIPref.getInstance().activeDownloadMap.get(hash)
            } else {
                state = ActiveDownload()
                UIPref.getInstance().activeDownloadMap.put(hash, state)
            }
            state?.addShareOption(shareOption.toString())
        }
    }

    /**
     * Does nothing when the eid is empty or no entry exists for it.
     */
    private fun updateShareOption(shareOption: ShareOptions) {
        val item = entity.sharableEntity.entity as StoryEntity
        val hash = item.eid
        if (!TextUtils.isEmpty(hash) && UIPref.getInstance().activeDownloadMap.containsKey(hash)) {
            val state = UIPref.getInstance().activeDownloadMap.get(hash)
            state?.setSelectedShareOption(shareOption.toString())
        }
    }

    /**
     * Stories and profiles get the text generated for the WHATSAPP option; other entities get a
     * fixed string. The newline is added only after non-empty text, and the builder is returned so
     * the caller can append the link.
     */
    private fun buildShareText(): StringBuilder {
        val shareTextBuilder = StringBuilder()
        var getShareText = ""
        if (entity.sharedEntity === SharedEntity.STORY && entity.sharableEntity.entity is StoryEntity) {
            val item = entity.sharableEntity.entity as StoryEntity
            getShareText = ShareHelper2.getText(item.user, item, entity.sharedEntity, R.string.hash_tags_list_short, ShareOptions.WHATSAPP, entity.channelName)
        } else if (entity.sharedEntity === SharedEntity.PROFILE && entity.sharableEntity.entity is User) {
            val item = entity.sharableEntity.entity as User
            getShareText = ShareHelper2.getText(item, null, entity.sharedEntity, R.string.hash_tags_list_short, ShareOptions.WHATSAPP, entity.channelName)
        } else {
            getShareText = resourceProvider.getString(R.string.check_this_out_on_dorririx)
        }

        if (!TextUtils.isEmpty(getShareText)) {
            shareTextBuilder.append(getShareText).append("\n")
        }
        return shareTextBuilder
    }

    /**
     * The event and listener.onSuccess are sent before the intent is built, so they happen even if
     * the chooser cannot start. For stories, the shareUrl replaces shareLink and stays in the
     * field for later calls.
     */
    private fun shareGeneric(context: Context, filePath: String?) {
        EventManager.getInstance().post(EventType.SHARE_ACTION, ShareOptions.OTHERS)
        listener?.onSuccess()
        if (entity.sharableEntity.entity is StoryEntity && entity.sharedEntity === SharedEntity.STORY) {
            shareLink = (entity.sharableEntity.entity as StoryEntity).shareUrl
        }
        val shareTextBuilder = buildShareText()
        if (!TextUtils.isEmpty(shareLink)) {
            shareTextBuilder.append(shareLink)
        }

        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareTextBuilder.toString())

            // A file is attached only for a story with mediaEnabled and a non-empty path. Every
            // other case is plain text.
            if (entity.sharableEntity.entity is StoryEntity && mediaEnabled) {
                if (!TextUtils.isEmpty(filePath)) {
                    // The FileProvider content URI plus the read-grant flag lets the receiving app
                    // open a file private to this app.
                    val uri = FileProvider.getUriForFile(context, applicationDataProvider.fileProviderAuthority(), File(filePath!!))
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    if ((entity.sharableEntity.entity as StoryEntity).isVideo) {
                        shareIntent.type = "video/mp4"
                    } else {
                        shareIntent.type = "image/*"
                    }
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    DeviceUtils.scanFile(filePath)
                } else {
                    shareIntent.type = "text/plain"
                }
            } else {
                shareIntent.type = "text/plain"
            }
            // Any exception while building or launching the chooser goes to the crash reporter.
            ActivityResolver.getActivity(context)?.startActivity(Intent.createChooser(shareIntent, "Choose app to share"))
        } catch (e: Exception) {
            crashReportingManager.logException(e)
        }
    }

    /**
     * Four branches: a DOWNLOAD of a story file already on disk; other story shares; profile
     * shares; and a fallback for any other entity. Only the first branch needs isDownloaded true,
     * which callers pass when the file was saved to a kept location.
     */
    private fun shareOnPlatform(context: Context, shareOption: ShareOptions, mediaPath: String?, backUp: Bitmap?, isDownloaded: Boolean) {
        if (shareOption == ShareOptions.DOWNLOAD && entity.sharableEntity.entity is StoryEntity && mediaPath != null && isDownloaded) {
            onShareStarted(shareOption)
            // Images are decoded at half the display width. For videos, runBlocking holds the
            // calling thread while a frame is read on Dispatchers.Default.
            val notificationBitmap: Bitmap? = if (FileUtils.isImageFile(mediaPath)) {
                BitmapUtils.decodeScaledFile(mediaPath, DimensionUtils.displayMetrics.widthPixels / 2, false)
            } else {
                // Video frame for the notification, decoded off the main thread
                runBlocking {
                    withContext(Dispatchers.Default) {
                        DeviceUtils.getVideoFrame(mediaPath, 200L, DimensionUtils.screenWidth() / 2)
                    }
                }
            }
            if (notificationBitmap != null) {
                // Pre-increment on the companion counter, so the first notification from any
                // instance passes 1, the next 2, and so on. Without a bitmap, a toast is shown
                // instead.
                NotificationUtils.showMediaNotification(context, mediaPath, notificationBitmap, resourceProvider.getString(R.string.media_saved_to_gallery), ++notificationCounter)
            } else{
                ToastUtils.showMessage(resourceProvider.getString(R.string.media_saved_to_gallery))
            }

            // When auto-open is on, after the 2000L delay the first saved platform is shared
            // through dispatchShare directly. This skips the text and clipboard steps of the story
            // branch, and appLink replaces shareLink when set.
            if (UIPref.getInstance().autoOpenDefaultPlatform) {
                MainThreadRunner.runOnMainDelayed({
                    if (!TextUtils.isEmpty(UIPref.getInstance().appLink)) {
                        shareLink = UIPref.getInstance().appLink
                    }
                    val sharedPlatform = SharePlatformPreferenceManager.getInstance().sharePlatformList[0]
                    val item = entity.sharableEntity.entity as StoryEntity
                    val user = (entity.sharableEntity.entity as StoryEntity).user
                    dispatchShare(context, sharedPlatform, mediaPath, backUp, item, user)
                }, 2000L)
            }
            // Returns so a saved download never also takes the story text branch.
            return
        } else if (entity.sharableEntity.entity is StoryEntity) {
            val item = entity.sharableEntity.entity as StoryEntity
            var user = item.user
            // Custom share stories are attributed to the session's current user instead of the
            // story's own user.
            if (item is CustomShareStoryEntity) {
                user = UserSession.getInstance().currentUser
            }
            // Without a user, the share stops after a log line and the listener is not called.
            if (user == null) {
                crashReportingManager.log("User is null for story id :- ${item.eid ?: "unknown"}")
                return
            }
            shareText = ShareHelper2.getText(user, item, entity.sharedEntity, R.string.hash_tags_list_short, shareOption, entity.channelName)
            // A platform link is looked up only for media shares, with appLink as the fallback.
            // Otherwise shareLink keeps whatever value it already had.
            if (mediaEnabled && !(entity.sharableEntity.entity as StoryEntity).isLinkOnly) {
                shareLink = SharePlatformPreferenceManager.getInstance().getShareLink(shareOption, user, item, entity.sharedEntity)
                if (TextUtils.isEmpty(shareLink) && !TextUtils.isEmpty(UIPref.getInstance().appLink)) {
                    shareLink = UIPref.getInstance().appLink
                }
            }
            // For every story share here, the text, and for FACEBOOK also the link, is on the
            // clipboard before the target app opens.
            copyToClipboard(shareText, shareLink, shareOption)
            if (entity.sharedEntity === SharedEntity.STORY) {
                onShareStarted(shareOption)

                dispatchShareWithText(context, shareOption, mediaPath, backUp, item, user, isDownloaded)
            } else {
                onShareStarted(shareOption)
                shareToPlatform(context, shareText, shareLink, shareOption)
            }
        } else if (entity.sharableEntity.entity is User) {
            val profile = entity.sharableEntity.entity as User
            shareText = ShareHelper2.getText(profile, null, SharedEntity.PROFILE, R.string.hash_tags_list_short, shareOption, entity.channelName)
            onShareStarted(shareOption)

            shareToPlatform(context, shareText, shareLink, shareOption)
        } else {
            // This runs only when shareText is empty. Otherwise nothing happens, not even
            // onShareStarted.
            if (TextUtils.isEmpty(shareText)) {
                onShareStarted(shareOption)
                shareText = resourceProvider.getString(R.string.have_fun_on_dorririx_app)
                shareToPlatform(context, shareText, shareLink, shareOption)
            }
        }
    }

    /**
     * A non-null link replaces shareLink. Downloaded, non-link-only media goes to dispatchShare.
     * Link-only or non-downloaded shares fall back to text, except custom share stories, which
     * always go to dispatchShare, even with a null filePath.
     */
    private fun dispatchShareWithText(context: Context, shareOption: ShareOptions, filePath: String?, backUp: Bitmap?, item: StoryEntity, user: User, isDownloaded: Boolean, link: String? = null
    ) {
        if (link != null) {
            shareLink = link
        }
        if ((entity.sharableEntity.entity as StoryEntity).isLinkOnly || !isDownloaded) {
            if (entity.sharableEntity.entity is CustomShareStoryEntity) {
                dispatchShare(context, shareOption, filePath, backUp, item, user)
            } else {
                shareToPlatform(context, shareText, shareLink, shareOption)
            }
        } else {
            dispatchShare(context, shareOption, filePath, backUp, item, user)
        }
    }

    /**
     * Logs selfie-sourced custom shares before dispatch. Options missing from the when, such as
     * DOWNLOAD or COPY_LINK, fall into the empty else and do nothing.
     */
    private fun dispatchShare(context: Context, shareOption: ShareOptions, filePath: String?, backUp: Bitmap?, item: StoryEntity, user: User) {
        if (entity.sharableEntity.entity is CustomShareStoryEntity) {
            val csItem = entity.sharableEntity.entity as CustomShareStoryEntity
            if (csItem.source == "selfie") {
                SelfieLogger().logShare(shareOption.toString())
            }
        }
        when (shareOption) {
            ShareOptions.WHATSAPP, ShareOptions.WHATSAPP_STATUS -> shareToWhatsApp(context, filePath, user, item)
            ShareOptions.FACEBOOK -> {
                shareImageOrVideo(context, filePath, backUp, user, item)
                // Each copied-text toast is posted to the main thread after its share call has
                // been made.
                MainThreadRunner.runOnMain { showCopiedToastAfterShare() }
            }
            ShareOptions.INSTAGRAM -> {
                shareToInstagram(context, filePath, user, item, InstagramShareType.GENERAL)
                MainThreadRunner.runOnMain { showCopiedToastAfterInstagram() }
            }
            ShareOptions.XENDER -> shareToPackage(context, filePath, "cn.xender")
            ShareOptions.FACEBOOK_LITE -> shareToPackage(context, filePath, "com.facebook.lite")
            ShareOptions.INSTA_STORY -> {
                shareToInstagram(context, filePath, user, item, InstagramShareType.STORY)
                MainThreadRunner.runOnMain { showCopiedToastAfterInstaStory() }
            }
            ShareOptions.INSTA_FEED -> {
                shareToInstagram(context, filePath, user, item, InstagramShareType.FEED)
                MainThreadRunner.runOnMain { showCopiedToastAfterInstaFeed() }
            }
            else -> {
            }
        }
    }

    /**
     * Stores text and link in the fields first, because shareToPackage, called here with a null
     * path, builds its text from them. FACEBOOK acts only when the resolved activity is a
     * RootActivity. Unlisted options do nothing.
     */
    private fun shareToPlatform(context: Context, getShareText: String, link: String?, shareOption: ShareOptions) {
        shareLink = link
        shareText = getShareText
        if (shareOption === ShareOptions.FACEBOOK) {
            ActivityResolver.getActivity(context)?.let {
                if (it is RootActivity) {
                    ShareHelper2.shareToFacebook(it, getShareText, link)
                    copyToClipboard(getShareText, link, shareOption)
                    ToastUtils.showToast(R.string.copied_to_clipboard)
                }
            }
        } else if (shareOption === ShareOptions.WHATSAPP) {
            ShareIntentHelper.shareOnWhatsApp(context, "$getShareText\n$link")
        } else if (shareOption === ShareOptions.XENDER) {
            shareToPackage(context, null, "cn.xender")
        } else if (shareOption === ShareOptions.FACEBOOK_LITE) {
            shareToPackage(context, null, "com.facebook.lite")
        } else if (shareOption === ShareOptions.INSTAGRAM) {
            shareToPackage(context, null, "com.instagram.android")
        }
    }

    /**
     * Images are shared from the decoded backup bitmap and videos from the file path. With media
     * disabled, only the link is shared. ActivityResolver must return an Activity, or the cast
     * throws.
     */
    private fun shareImageOrVideo(context: Context, filePath: String?, backUp: Bitmap?, user: User, item: StoryEntity) {
        if (mediaEnabled) {
            if (!item.isVideo) {
                val activity = ActivityResolver.getActivity(context) as Activity
                ShareMediaUtils.shareImage(user, item, backUp, activity, entity.sharedEntity, entity.channelName, null, null)
            } else {
                val activity = ActivityResolver.getActivity(context) as Activity
                ShareMediaUtils.shareVideo(user, item, filePath, activity, entity.sharedEntity, entity.channelName)
            }
        } else {
            val activity = ActivityResolver.getActivity(context) as Activity
            ShareMediaUtils.shareLink(user, item, shareLink, activity, entity.sharedEntity, null)
        }
    }

    /**
     * Needs a BaseActivity from the resolver. With media disabled, this does nothing.
     */
    private fun shareToInstagram(context: Context, filePath: String?, user: User, item: StoryEntity, instagramShareType: InstagramShareType) {
        if (mediaEnabled) {
            if (!item.isVideo) {
                val activity = ActivityResolver.getActivity(context) as BaseActivity
                InstagramShareUtils.shareImage(user, item, filePath, activity, entity.sharedEntity, entity.channelName, instagramShareType)
            } else {
                val activity = ActivityResolver.getActivity(context) as BaseActivity
                InstagramShareUtils.shareVideo(user, item, filePath, activity, entity.sharedEntity, entity.channelName, instagramShareType)
            }
        }
    }

    /**
     * Does nothing if the package is not installed. The text is shareText, a newline, then
     * shareLink, each part added only when non-empty.
     */
    private fun shareToPackage(context: Context, filePath: String?, packageName: String) {
        try {
            if (!TextUtils.isEmpty(packageName) && PackageUtils.isAppInstalled(AppContextHolder.applicationContext, packageName)) {
                val intent = Intent(Intent.ACTION_SEND)
                val shareBuilder = StringBuilder()
                if (!TextUtils.isEmpty(shareText)) {
                    shareBuilder.append(shareText).append("\n")
                }
                if (!TextUtils.isEmpty(shareLink)) {
                    shareBuilder.append(shareLink)
                }
                if (!TextUtils.isEmpty(shareBuilder.toString())) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareBuilder.toString())
                }
                // No file is attached for the package used by FACEBOOK_LITE, which always gets
                // text/plain. Other packages get a content URI whose MIME type is derived from the
                // file path.
                if (mediaEnabled && !TextUtils.isEmpty(filePath) && packageName != "com.facebook.lite") {
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AppContextHolder.applicationContext, applicationDataProvider.fileProviderAuthority(), File(filePath!!)))
                    intent.type = NetworkUtils.getMimeType(filePath)
                    DeviceUtils.scanFile(filePath)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } else {
                    intent.type = "text/plain"
                }
                intent.setPackage(packageName)
                val activity = ActivityResolver.getActivity(context)
                activity?.startActivity(intent)
            }
        } catch (e: Exception) {
            // Any exception shows a generic toast on the main thread.
            MainThreadRunner.runOnMain { showSomethingWentWrongToast() }
        }
    }

    /**
     * Falls back to freshly generated WHATSAPP text when shareText is empty, and always appends a
     * newline and shareLink.
     */
    private fun shareToWhatsApp(context: Context, filePath: String?, user: User, item: StoryEntity) {

        val shareIntent = Intent(Intent.ACTION_SEND)
        val shareBuilder = StringBuilder()
        if (!TextUtils.isEmpty(shareText)) {
            shareBuilder.append(shareText)
        } else {
            shareBuilder.append(ShareHelper2.getText(user, item, entity.sharedEntity, R.string.hash_tags_list_short, ShareOptions.WHATSAPP, entity.channelName))
        }
        shareBuilder.append("\n").append(shareLink)
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBuilder.toString())
        shareIntent.setPackage("com.whatsapp")

        if (mediaEnabled && filePath != null && !TextUtils.isEmpty(filePath)) {
            // When the remote dialog data has apkWithVideo set to true and the item is a video,
            // the video and the app's APK URI are sent together as ACTION_SEND_MULTIPLE. Otherwise
            // a single stream is attached.
            val isApkAttachedInShare = UIPref.getInstance().shareApkDialogData?.optBoolean("apkWithVideo") == true
            if (isApkAttachedInShare && item.isVideo) {
                val file = ArrayList<Uri>()
                file.add(FileProvider.getUriForFile(AppContextHolder.applicationContext, applicationDataProvider.fileProviderAuthority(), File(filePath)))
                file.add(ShareDorririxWhatsApp().getApkUri(AppContextHolder.applicationContext))
                shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                shareIntent.type = "*/*"
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, file)
            } else {
                val file = File(filePath)
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AppContextHolder.applicationContext, applicationDataProvider.fileProviderAuthority(), file))
            }
            if (item.isVideo && !isApkAttachedInShare) {
                shareIntent.type = "video/mp4"
            } else if (!item.isVideo) {
                shareIntent.type = "image/*"
            }
            DeviceUtils.scanFile(filePath)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            shareIntent.type = "text/plain"
        }

        try {
            // Launches only when an activity resolves and the package is reported installed.
            // ActivityNotFoundException becomes a toast plus an analytics event.
            if (ActivityResolver.getActivity(context) != null) {
                if (AuthStateTracker.isInstalled("com.whatsapp")) {
                    val activity = ActivityResolver.getActivity(context)
                    activity?.startActivity(shareIntent)
                }
            }
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showMessage(resourceProvider.getString(R.string.something_went_wrong))
            Analytics.logEvent("share_fail_whatsapp")
        }

    }

    /**
     * Success is reported when a share starts, before any target app has handled it.
     */
    private fun onShareStarted(shareOption: ShareOptions) {
        listener?.onSuccess()
        EventManager.getInstance().post(EventType.SHARE_ACTION, shareOption)
    }

    private fun onShareFailed() {
        listener?.onFailure()
        ToastUtils.showToast(R.string.default_error_message)
    }

    /**
     * The four copied-to-clipboard helpers all show the same message. dispatchShare calls a
     * separate one for each option.
     */
    private fun showCopiedToastAfterShare() {
        ToastUtils.showToast(R.string.copied_to_clipboard)
    }

    private fun showCopiedToastAfterInstagram() {
        ToastUtils.showToast(R.string.copied_to_clipboard)
    }

    private fun showCopiedToastAfterInstaFeed() {
        ToastUtils.showToast(R.string.copied_to_clipboard)
    }

    private fun showCopiedToastAfterInstaStory() {
        ToastUtils.showToast(R.string.copied_to_clipboard)
    }

    private fun showSomethingWentWrongToast() {
        ToastUtils.showToast(R.string.something_went_wrong)
    }

    /**
     * Only non-null values are added under the short keys. Experiment flags are added as "true"
     * only when enabled, never as "false".
     */
    private fun trackShareEvent(type: String?, eid: String?, destination: String?, screenCard: String?) {
        val params = v.a_2<String, String>()
        if (type != null) {
            params.put("ty", type)
        }
        if (eid != null) {
            params.put("eid", eid)
        }
        if (destination != null) {
            params.put("des", destination)
        }
        if (screenCard != null) {
            params.put("scrCard", screenCard)
        }
        if (SharedPrefs.isSharePanelExperimentEnabled()) {
            params.put("panelExpEnabled", "true")
        }
        if (SharedPrefs.isShareIconExperimentEnabled()) {
            params.put("iconExpEnabled", "true")
        }
        DorririxTracker.trackEvent("event_share", params)
    }

    /**
     * Maps an option to the short code sent in the so parameter. For example, INSTA_FEED gives
     * "inst_feed", while null or any unlisted option gives "unknown".
     */
    private fun getShareCode(shareOptions: ShareOptions?): String {
        var code = "unknown"
        when (shareOptions) {
            ShareOptions.FACEBOOK -> code = "fb"
            ShareOptions.FACEBOOK_LITE -> code = "fl"
            ShareOptions.TWITTER -> code = "tw"
            ShareOptions.WHATSAPP -> code = "wp"
            ShareOptions.DOWNLOAD -> code = "dl"
            ShareOptions.INSTAGRAM -> code = "is"
            ShareOptions.COPY_LINK -> code = "cl"
            ShareOptions.OTHERS -> code = "ot"
            ShareOptions.DORRIRIX -> code = "rp"
            ShareOptions.SHARE_OPTIONS -> code = "so"
            ShareOptions.WHATSAPP_STATUS -> code = "ws"
            ShareOptions.INSTA_FEED -> code = "inst_feed"
            ShareOptions.INSTA_STORY -> code = "inst_story"
            ShareOptions.XENDER -> code = "xn"
            else -> {
            }
        }
        return code
    }

    /**
     * Called through runAsync. A JSONException is only printed, and the request is still sent with
     * whatever fields were already added.
     */
    private fun sendShareAnalytics(tracker: DataTracker, appName: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("ty", tracker.entityType)
            jsonObject.put("id", tracker.id)
            jsonObject.put("c_name", entity.channelName)
            jsonObject.put("dst", if (TextUtils.isEmpty(appName)) "android" else appName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        UserApi.sendRequest("activity/share", 2, jsonObject)
    }

    companion object {
        /**
         * Lives in the companion, so the count continues across every ShareHelper instance for the
         * life of the process.
         */
        private var notificationCounter = 0
    }
}
