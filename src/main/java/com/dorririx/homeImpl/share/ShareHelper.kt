/*
 * Shares one ShareEntity, which may hold a story, a profile or other content, to the option it
 * carries: it builds share text and links, downloads media and launches the target app. share() is
 * the entry point. It records the option in UIPref's active download map, logs analytics, then
 * branches to copy-link, the chooser, the custom share dialog or shareWithDownloadCheck. Stories
 * that need media go through shareStoryOrDownload and shareCachedOrDownload, reaching
 * shareOnPlatform either at once with a cached file or via NetworkDownloadCallback and
 * MediaDownloadCallback, which call back through the public companion bridges. The mutable
 * shareText and shareUrl fields carry text between steps, so the order of their assignments
 * matters. The listener hears notifySecond when a share starts and notifyFirst when it fails.
 */
package com.dorririx.homeImpl.share

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.FileProvider
import app.player.state.PlaybackStatus
import callbacks.EventCallbacks
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.R
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.constants.ShareOptions
import com.dorririx.common.network.FileDownloader
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.user.UrlConfig
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.BackgroundExecutor
import com.dorririx.common.utils.ClipboardUtils
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.FileUtils3
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.IntentPackageUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.dialog.BaseCustomShareDialog
import com.dorririx.core.dialog.CustomShareDialog
import com.dorririx.core.live.loggers.SelfieLogger
import com.dorririx.core.models.SharedEntity
import com.dorririx.core.share.ShareManager
import com.dorririx.core.share.ShareDorririxWhatsApp
import com.dorririx.core.share.WhatsAppSharer
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.AvUtils
import com.dorririx.core.util.BitmapUtils
import com.dorririx.core.util.MediaUtils
import com.dorririx.core.util.NotificationUtils
import com.dorririx.core.util.ShareHelper2
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import app.events2.AnalyticsEvent
import app.events2.EventManager
import analytics.Logger
import app.story2.CustomShareStoryEntity
import app.story2.MediaRef
import app.story2.ShareEntity
import app.story2.StoryModel
import app.story2.UniqueTagSet
import app.story2.UserSession
import activity.ActivityResolver
import resource.ResourceProvider
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class ShareHelper(private val entity: ShareEntity) {

    companion object {
        /**
         * All three copy toasts show the same string; each Instagram branch of shareStoryMedia
         * posts its own one to the main thread.
         */
        private fun showCopiedToastForFeed() {
            ToastUtils.showShortMessageRes(R.string.copied_to_clipboard)
        }

        private fun showCopiedToastForStory() {
            ToastUtils.showShortMessageRes(R.string.copied_to_clipboard)
        }

        private fun showCopiedToastForCopy() {
            ToastUtils.showShortMessageRes(R.string.copied_to_clipboard)
        }

        private fun showSomethingWentWrong() {
            ToastUtils.showShortMessageRes(R.string.something_went_wrong)
        }


        /**
         * Lives in the companion, so it is shared by every ShareHelper instance. It is
         * pre-incremented on use, so the first preview notification gets id 1 and each later one a
         * new id.
         */
        private var notificationCounter = 0

        /**
         * Reached only from the new dialog's CTA listener. On SUCCESS with a ShareOptions payload,
         * the option is written into entity first, so the share and the analytics that follow both
         * see the new choice. Any other code or payload reports failure through notifyFirst with
         * no data.
         */
        private fun handleDialogResult(
            helper: ShareHelper,
            context: Context,
            code: BasicCallBack.CallBackSuccessCode,
            o: Any?
        ) {
            if (code === BasicCallBack.CallBackSuccessCode.SUCCESS && o is ShareOptions) {
                helper.entity.option = o
                helper.shareWithDownloadCheck(context, helper.entity.option)
                helper.logShareAnalytics(helper.entity.tracking, helper.entity.option, helper.entity.srcCard)
            } else {
                helper.listener?.notifyFirst()
            }
        }

        /**
         * Runs 2000 ms after a download, posted from shareOnPlatform. It always uses the first
         * available option, so the option list must be non-empty and the item a StoryModel, or
         * the index or cast throws. appLink replaces shareUrl only when set.
         */
        private fun autoOpenPlatform(
            helper: ShareHelper,
            context: Context,
            mediaPath: String?,
            imageBitmap: Bitmap?
        ) {
            if (!TextUtils.isEmpty(UIPref.getInstance().appLink)) {
                helper.shareUrl = UIPref.getInstance().appLink
            }
            val options = ShareManager.getInstance().availableOptions
            val option = options[0]
            val story = helper.entity.sharableEntity?.target as StoryModel
            val user: UserProfile = story.user
            // shareStoryMedia routes on the chosen option, and an option outside its when branches
            // does nothing.
            helper.shareStoryMedia(context, option, mediaPath, imageBitmap, story, user)
        }

        /**
         * Runs on the IO executor from logShareAnalytics. A JSONException is only printed, and the
         * request is still sent with whatever keys were put before the failure. dst falls back to
         * "android" when appName is empty.
         */
        private fun sendShareEvent(
            info: MediaRef,
            helper: ShareHelper,
            appName: String
        ) {
            val json = JSONObject()
            try {
                json.put("ty", info.title)
                json.put("id", info.subtitle)
                json.put("c_name", helper.entity.channelName)
                json.put("dst", if (TextUtils.isEmpty(appName)) "android" else appName)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            UrlConfig.requestUrlWithBody(
                "activity/share",
                2,
                json
            )
        }

        /**
         * Public bridges such as this one let NetworkDownloadCallback and MediaDownloadCallback
         * reach private instance methods of the helper they were given.
         */
        fun handleDownloadedResponse(
            helper: ShareHelper,
            context: Context,
            response: Response,
            finalShareOption: ShareOptions,
            mediaType: Int,
            filePath: File,
            storyEid: String
        ) {
            helper.saveResponseToFile(context, response, finalShareOption, mediaType, filePath, storyEid)
        }

        /**
         * Failure bridge: it calls notifyFirst on the listener and shows the default error toast.
         */
        fun onShareFailed(helper: ShareHelper) {
            helper.handleShareError()
        }

        /**
         * stableStorage becomes the storyDownloaded flag of shareOnPlatform. That flag gates the
         * DOWNLOAD notification branch and media sharing in shareAfterUrlResolved.
         */
        fun shareDownloadedMedia(
            helper: ShareHelper,
            context: Context,
            finalShareOption: ShareOptions,
            absolutePath: String?,
            bitmap: Bitmap?,
            stableStorage: Boolean
        ) {
            helper.shareOnPlatform(context, finalShareOption, absolutePath, bitmap, stableStorage)
        }

        /**
         * Removes one option's tag from the story's active download set. The cast throws unless
         * the item is a StoryModel, which recordShareAction checks first.
         */
        private fun updateDownloadShareOption(
            helper: ShareHelper,
            shareOption: ShareOptions
        ) {
            val item = helper.entity.sharableEntity?.target
            val story = item as StoryModel
            val eid = story.userId
            // The map is keyed by story.userId here; when there is no entry for it, nothing is
            // removed.
            if (!TextUtils.isEmpty(eid) && UIPref.getInstance().activeDownloadMap
                    .containsKey(eid)
            ) {
                val tagSet = UIPref.getInstance().activeDownloadMap[eid]
                tagSet?.removeTag(shareOption.toString())
            }
        }
    }

    /**
     * The lazy providers resolve on first use, so their component holders must be set up before
     * the first share that reads them. crashReportingManager throws if componentFactory is still
     * null at that point.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    private val applicationDataProvider: PlaybackStatus by lazy {
        HomeComponentHolder.component.getCache()
    }

    private val crashReportingManager: Logger by lazy {
        HomeComponentHolder.componentFactory!!.invoke().logger
    }

    /**
     * notifySecond signals that a share started or succeeded and notifyFirst that it failed or was
     * cancelled; both are called without data.
     */
    var listener: EventCallbacks? = null
    /**
     * Invoked only when the SHARE_OPTIONS dialog is dismissed.
     */
    var onClose: () -> Unit = { }
    /**
     * The value shareStoryOrDownload passes for video stories; image stories pass 0. Each
     * comparison with it decides whether a bitmap is decoded.
     */
    val mediaType = 1

    /**
     * When false, no file stream is attached, shareWithDownloadCheck skips the download path and
     * shareInstagram does nothing.
     */
    var includeMedia = true
    var useNewDialog = false

    /**
     * Starts empty, so a COPY_LINK share before any other share copies shareUrl instead. It is
     * overwritten by shareOnPlatform, shareStoryOrDownload and shareWithSelectedApp.
     */
    private var shareText: String = ""

    /**
     * Later replaced by the app link, a story short link or a per-option share link, depending on
     * the path taken.
     */
    private var shareUrl: String? = entity.sharableEntity.name

    /**
     * Logs a selfie preview share when the custom story's cachedLabel is "selfie", then routes on
     * the option. WHATSAPP and WHATSAPP_STATUS take the same route. Options with no branch, such
     * as DOWNLOAD or COPY_LINK, do nothing here.
     */
    private fun shareStoryMedia(
        context: Context,
        shareOption: ShareOptions,
        mediaPath: String?,
        imageBitmap: Bitmap?,
        storyEntity: StoryModel,
        user: UserProfile
    ) {
        val sharedItem = entity.sharableEntity?.target
        if (sharedItem is CustomShareStoryEntity) {
            val item = sharedItem as CustomShareStoryEntity
            if (item.cachedLabel == "selfie") {
                val logger = SelfieLogger()
                logger.logPreviewShare(shareOption.toString())
            }
        }
        when (shareOption) {
            ShareOptions.WHATSAPP -> {
                shareToWhatsApp(context, mediaPath, user, storyEntity)
            }
            ShareOptions.INSTAGRAM -> {
                shareInstagram(
                    context,
                    mediaPath,
                    user,
                    storyEntity,
                    InstagramShareType.GENERAL
                )
                // The toast is queued on the main thread, so it appears after the share call
                // returns.
                BackgroundExecutor.postToMain(Runnable { showCopiedToastForCopy() })
            }
            ShareOptions.INSTA_FEED -> {
                shareInstagram(
                    context,
                    mediaPath,
                    user,
                    storyEntity,
                    InstagramShareType.FEED
                )
                BackgroundExecutor.postToMain(Runnable { showCopiedToastForFeed() })
            }
            ShareOptions.INSTA_STORY -> {
                shareInstagram(
                    context,
                    mediaPath,
                    user,
                    storyEntity,
                    InstagramShareType.STORY
                )
                BackgroundExecutor.postToMain(Runnable { showCopiedToastForStory() })
            }
            ShareOptions.XENDER -> {
                shareToPackage(context, mediaPath, "cn.xender")
            }
            ShareOptions.FACEBOOK_LITE -> {
                shareToPackage(context, mediaPath, "com.facebook.lite")
            }
            ShareOptions.WHATSAPP_STATUS -> {
                shareToWhatsApp(context, mediaPath, user, storyEntity)
            }
            else -> {
            }
        }
    }

    /**
     * Called before the intent is launched, so listeners learn that a share began, not that it
     * finished.
     */
    private fun notifyShareStarted(shareOption: ShareOptions) {
        listener?.notifySecond()
        EventManager.getInstance().postEvent(AnalyticsEvent.SHARE_ACTION, shareOption)
    }

    private fun handleShareError() {
        listener?.notifyFirst()
        ToastUtils.showShortMessageRes(R.string.default_error_message)
    }

    private fun logShareEvent(type: String?, eid: String?, des: String?, srcCard: String?) {
        // As the other version's ShareHelper.trackShareEvent sends it: only the values it has.
        val params = mapOf("ty" to type, "eid" to eid, "des" to des, "scrCard" to srcCard)
        // For example, with srcCard null, only the ty, eid and des entries are logged.
        AvUtils.logEvent("event_share", params.filterValues { it != null })
    }

    /**
     * Returns with no callback or toast when the package name is empty or the package is not
     * installed. For example, shareText "Hi" and shareUrl "u" give EXTRA_TEXT "Hi\nu"; when both
     * are empty, no text extra is added. Any exception, including a FileProvider authority that
     * getUriForFile rejects, ends in a posted error toast.
     */
    private fun shareToPackage(
        context: Context,
        mediaPath: String?,
        packageName: String
    ) {
        try {
            if (TextUtils.isEmpty(packageName) || !IntentPackageUtils.isPackageInstalled(
                    FragmentUtils.appContext, packageName
                )
            ) {
                return
            }
            val share = Intent(Intent.ACTION_SEND)
            val shareStringBuilder = StringBuilder()
            if (!TextUtils.isEmpty(shareText)) shareStringBuilder.append(shareText)
                .append("\n")
            if (!TextUtils.isEmpty(shareUrl)) shareStringBuilder.append(shareUrl)
            if (!TextUtils.isEmpty(shareStringBuilder.toString())) share.putExtra(
                Intent.EXTRA_TEXT,
                shareStringBuilder.toString()
            )
            // The package FACEBOOK_LITE uses never gets the stream, only text. Other packages get
            // the media when includeMedia is set and a path is present. The MIME type then comes
            // from the path, and the file is scheduled for deletion.
            if (includeMedia && !TextUtils.isEmpty(mediaPath) && packageName != "com.facebook.lite") {
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, applicationDataProvider.title, File(mediaPath!!)))
                share.type = NetworkUtils.getMimeType(mediaPath!!)
                AvUtils.scheduleDeletion(mediaPath)
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                share.type = "text/plain"
            }
            share.setPackage(packageName)
            // When no activity can be found for the context, nothing is launched and no error is
            // shown.
            val context = ActivityResolver.findActivity(context)
            context?.startActivity(share)

        } catch (e: Exception) {
            BackgroundExecutor.postToMain(Runnable { showSomethingWentWrong() })
        }

    }

    /**
     * Does nothing when includeMedia is false. The context must resolve to a BaseActivity, or the
     * cast throws; there is no catch here. hasVideo picks video or image sharing.
     */
    private fun shareInstagram(
        context: Context,
        filePath: String?,
        user: UserProfile,
        storyEntity: StoryModel,
        shareType: InstagramShareType
    ) {
        if (includeMedia) {
            if (!(storyEntity.hasVideo())) {
                val activity = ActivityResolver.findActivity(context) as BaseActivity
                InstagramShare.shareImage(user, storyEntity, filePath, activity, entity.sharedEntity, entity.channelName, shareType)
            } else {
                val activity = ActivityResolver.findActivity(context) as BaseActivity
                InstagramShare.shareVideo(user, storyEntity, filePath, activity, entity.sharedEntity, entity.channelName, shareType)
            }
        }
    }

    /**
     * Reports a started share before anything else. For a STORY target, the story short link
     * replaces shareUrl, and the text becomes buildShareText plus that URL. share() passes a null
     * path, so that route always sends text/plain. Exceptions are only logged, with no toast or
     * listener call.
     */
    private fun shareViaChooser(context: Context, mediaPath: String?) {
        EventManager.getInstance().postEvent(AnalyticsEvent.SHARE_ACTION, ShareOptions.OTHERS)
        listener?.notifySecond()
        if (entity.sharableEntity?.target is StoryModel && entity.sharedEntity === SharedEntity.STORY) {
            shareUrl = (entity.sharableEntity?.target as StoryModel).shortLink
        }
        val shareStringBuilder = buildShareText()
        if (!TextUtils.isEmpty(shareUrl)) shareStringBuilder.append(shareUrl)
        try {
            val share = Intent(Intent.ACTION_SEND)
            val text = shareStringBuilder.toString()
            share.putExtra(Intent.EXTRA_TEXT, text)
            if (entity.sharableEntity?.target is StoryModel && includeMedia && mediaPath != null && !TextUtils.isEmpty(
                    mediaPath
                )
            ) {
                val file = File(mediaPath!!)
                val uri = FileProvider.getUriForFile(
                    context, applicationDataProvider.title, file
                )

                val story = entity.sharableEntity?.target as StoryModel
                share.putExtra(Intent.EXTRA_STREAM, uri)
                if ((story.hasVideo())) {
                    share.type = "video/mp4"
                } else {
                    share.type = "image/*"
                }
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                AvUtils.scheduleDeletion(mediaPath)

            } else {
                share.type = "text/plain"
            }
            val context = ActivityResolver.findActivity(context)
            context?.startActivity(
                Intent.createChooser(
                    share,
                    "Choose app to share"
                )
            )
        } catch (e: Exception) {
            crashReportingManager.logException(e)
        }
    }

    /**
     * Picks one of four routes: a finished DOWNLOAD of a story, any other story share, a profile
     * share, or a fallback text share. Only the last route checks shareText, and it runs only when
     * shareText is empty. So with text already set and a target that is neither StoryModel nor
     * UserProfile, nothing happens. A DOWNLOAD with storyDownloaded false falls through to the
     * story route.
     */
    private fun shareOnPlatform(
        context: Context, shareOption: ShareOptions, mediaPath: String?,
        imageBitmap: Bitmap?, storyDownloaded: Boolean
    ) {
        if (shareOption === ShareOptions.DOWNLOAD && entity.sharableEntity?.target is StoryModel && mediaPath != null && storyDownloaded) {
            notifyShareStarted(shareOption)
            val notificationBitmap: Bitmap?
            if (FileUtils3.isImageFile(mediaPath)) {
                notificationBitmap = BitmapUtils
                    .decodeBitmapOriented(
                        mediaPath,
                        DisplayUtils.displayMetrics.widthPixels / 2,
                        false
                    )
            } else {
                notificationBitmap = runBlocking {
                    withContext(Dispatchers.Default) {
                        AvUtils.getVideoThumbnail(
                            mediaPath,
                            200,
                            DisplayUtils.getScreenWidth() / 2
                        )
                    }
                }
            }
            if (notificationBitmap != null) {
                NotificationUtils.showNotificationWithPreview(
                    context,
                    mediaPath,
                    notificationBitmap,
                    resourceProvider.getString(R.string.media_saved_to_gallery),
                    ++notificationCounter
                )
            } else {
                ToastUtils.showShortMessage(resourceProvider.getString(R.string.media_saved_to_gallery))
            }
            // After 2000 ms, the first available option is opened with the same path and bitmap,
            // without further user action.
            if (UIPref.getInstance().autoOpenDefaultPlatform) {
                BackgroundExecutor.postToMainDelayed(Runnable {
                    autoOpenPlatform(
                        this@ShareHelper,
                        context,
                        mediaPath,
                        imageBitmap
                    )
                }, 2000L)

            }
        } else if (entity.sharableEntity?.target is StoryModel) {
            val story = entity.sharableEntity?.target as StoryModel
            // Custom share stories use the signed-in session user instead of the story's user. A
            // null user is only logged, and the method returns with no listener callback.
            var questionStickerUser = story.user
            if (story is CustomShareStoryEntity) {
                questionStickerUser = UserSession.getInstance().currentUser
            }
            if (questionStickerUser == null) {
                crashReportingManager.log("User is null for story id :- " + (story.userId ?: "unknown"))
                return
            }
            shareText = ShareHelper2.getShareText(
                questionStickerUser,
                story,
                entity.sharedEntity,
                R.string.hash_tags_list_short,
                shareOption,
                entity.channelName
            )
            // Only when media is wanted and the story does not allow download is shareUrl swapped
            // for the per-option link from ShareManager. It falls back to the app link when that
            // result is empty.
            if (includeMedia && !(entity.sharableEntity?.target as StoryModel).isDownloadAllowed) {
                shareUrl = ShareManager.getInstance().getShareLink(
                    shareOption,
                    questionStickerUser,
                    story,
                    entity.sharedEntity
                )
                if (TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(
                        UIPref.getInstance().appLink
                    )
                ) {
                    shareUrl = UIPref.getInstance().appLink
                }
            }
            // The clipboard gets the text, or the URL when the text is empty, before any app is
            // opened.
            copyToClipboard(shareText, shareUrl, shareOption)
            if (entity.sharedEntity === SharedEntity.STORY) {
                notifyShareStarted(shareOption)
                shareAfterUrlResolved(
                    context,
                    shareOption,
                    mediaPath,
                    imageBitmap,
                    story,
                    questionStickerUser,
                    storyDownloaded
                )
            } else {
                notifyShareStarted(shareOption)
                shareWithSelectedApp(context, shareText, shareUrl, shareOption)
            }
        } else if (entity.sharableEntity?.target is UserProfile) {
            // The profile route keeps the current shareUrl and only rebuilds shareText.
            val profile = entity.sharableEntity?.target as UserProfile
            shareText = ShareHelper2.getShareText(
                profile, null, SharedEntity.PROFILE,
                R.string.hash_tags_list_short, shareOption, entity.channelName
            )
            notifyShareStarted(shareOption)
            shareWithSelectedApp(context, shareText, shareUrl, shareOption)
        } else if (TextUtils.isEmpty(shareText)) {
            notifyShareStarted(shareOption)
            shareText = resourceProvider.getString(
                R.string.have_fun_on_dorririx_app
            )
            shareWithSelectedApp(context, shareText, shareUrl, shareOption)
        }
    }

    /**
     * Text is shareText, or freshly built WHATSAPP text when it is empty, followed by a newline
     * and shareUrl. Uris are built before the try, so only an ActivityNotFoundException from the
     * launch is caught. The intent is started only when an activity is found and the fixed package
     * is installed; otherwise nothing happens.
     */
    private fun shareToWhatsApp(
        context: Context,
        mediaPath: String?,
        user: UserProfile,
        storyEntity: StoryModel
    ) {
        val share = Intent(Intent.ACTION_SEND)
        val shareStringBuilder = StringBuilder()
        if (!TextUtils.isEmpty(shareText)) {
            shareStringBuilder.append(shareText)
        } else {
            shareStringBuilder.append(
                ShareHelper2.getShareText(
                    user,
                    storyEntity,
                    entity.sharedEntity,
                    R.string.hash_tags_list_short,
                    ShareOptions.WHATSAPP,
                    entity.channelName
                )
            )
        }
        shareStringBuilder.append("\n").append(shareUrl)
        share.putExtra(Intent.EXTRA_TEXT, shareStringBuilder.toString())
        share.setPackage("com.whatsapp")
        if (includeMedia && mediaPath != null && !TextUtils.isEmpty(mediaPath)) {
            val extra =
                UIPref.getInstance().shareApkDialogData?.optBoolean("apkWithVideo") ?: false
            if (extra && storyEntity.hasVideo()) {
                val uris = ArrayList<Uri>()
                uris.add(FileProvider.getUriForFile(FragmentUtils.appContext, applicationDataProvider.title, File(mediaPath)))
                val uri = ShareDorririxWhatsApp().getShareApkUri(FragmentUtils.appContext)
                uris.add(uri)
                share.action = Intent.ACTION_SEND_MULTIPLE
                share.type = "*/*"
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            } else {
                val file = File(mediaPath)
                val uri = FileProvider.getUriForFile(
                    FragmentUtils.appContext, applicationDataProvider.title, file
                )
                share.putExtra(Intent.EXTRA_STREAM, uri)

            }
            if ((storyEntity.hasVideo()) && !extra) {
                share.type = "video/mp4"
            } else if (!storyEntity.hasVideo()) {
                share.type = "image/*"
            }
            AvUtils.scheduleDeletion(mediaPath)
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            share.type = "text/plain"
        }
        try {
            if (ActivityResolver.findActivity(context) != null && MediaUtils.isPackageInstalled(
                    "com.whatsapp"
                )
            ) {
                ActivityResolver.findActivity(context)?.startActivity(share)
            }
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShortMessage(resourceProvider.getString(R.string.something_went_wrong))
        }

    }

    /**
     * A non-null shortenedUrl replaces shareUrl first. Media goes through shareStoryMedia when the
     * story does not allow download and the media was downloaded. It also goes that way for any
     * CustomShareStoryEntity, even with a null path. Everything else is a text share.
     */
    private fun shareAfterUrlResolved(
        context: Context,
        shareOption: ShareOptions,
        mediaPath: String?,
        imageBitmap: Bitmap?,
        storyEntity: StoryModel,
        user: UserProfile,
        storyDownloaded: Boolean,
        shortenedUrl: String? = null
    ) {
        if (shortenedUrl != null) {
            shareUrl = shortenedUrl
        }
        if (!(entity.sharableEntity?.target as StoryModel).isDownloadAllowed && storyDownloaded) {
            shareStoryMedia(
                context, shareOption, mediaPath,
                imageBitmap, storyEntity, user
            )
        } else if (entity.sharableEntity?.target  is CustomShareStoryEntity) {
            shareStoryMedia(
                context, shareOption, mediaPath,
                imageBitmap, storyEntity, user
            )
        } else {
            shareWithSelectedApp(context, shareText, shareUrl, shareOption)
        }
    }

    /**
     * Does nothing when info is null. The local event uses info.key as ty, while sendShareEvent,
     * run on the IO executor, sends info.title.
     */
    private fun logShareAnalytics(
        info: MediaRef?,
        shareOption: ShareOptions,
        srcCard: String?
    ) {
        val appName = shareOption.toString()
        if (info != null) {
            logShareEvent(
                info.key,
                info.subtitle,
                if (TextUtils.isEmpty(appName)) "android" else appName, srcCard
            )
            BackgroundExecutor.executeOnIo(Runnable { sendShareEvent(info, this, appName) })
        }
    }

    private fun copyToClipboard(shareText: String, shareUrl: String?, shareOption: ShareOptions) {
        if (!TextUtils.isEmpty(shareText)) {
            ClipboardUtils.copyToClipboard(FragmentUtils.appContext, shareText)
        } else {
            ClipboardUtils.copyToClipboard(FragmentUtils.appContext, shareUrl)
        }
    }

    /**
     * The response is streamed to filePath asynchronously. The MediaDownloadCallback built here
     * brings the result back to this helper on the main thread.
     */
    private fun saveResponseToFile(
        context: Context, response: Response, finalShareOption: ShareOptions,
        mediaType: Int, filePath: File, storyEid: String
    ) {
        FileDownloader.downloadAsync(
            response, filePath.absolutePath, MediaDownloadCallback(
                mediaType, this, filePath, context,
                finalShareOption
            )
        )
    }

    /**
     * The cached file is looked up by a video or image prefix plus storyEid, with the numeric
     * arguments passed as they stand. A file that exists is shared at once with storyDownloaded
     * true; images get a screen-width bitmap.
     */
    private fun shareCachedOrDownload(
        context: Context, finalShareOption: ShareOptions, storyEid: String,
        mediaType: Int
    ) {
        val filePath: File?
        if (mediaType == this.mediaType) {
            filePath = FileUtils3.findCachedFile("DorririxVideo$storyEid", 20, 3)
        } else {
            filePath = FileUtils3.findCachedFile("DorririxImage$storyEid", 1, 2)
        }
        if (filePath != null && filePath.exists()) {
            var bitmap: Bitmap? = null
            if (mediaType != this.mediaType) {
                bitmap = BitmapUtils
                    .decodeBitmap(filePath.absolutePath, DisplayUtils.getScreenWidth())
            }
            shareOnPlatform(
                context, finalShareOption, filePath.absolutePath, bitmap, true
            )
        } else {
            // Any option but DOWNLOAD adds its share code; for example, INSTA_FEED appends
            // "&so=inst_feed". filePath may be null here, and NetworkDownloadCallback then takes
            // its error route.
            var url = "https://api.shortvideo.example/v1/media/brand-media?eid=$storyEid"
            if (finalShareOption !== ShareOptions.DOWNLOAD) {
                url += "&so=" + getShareCode(finalShareOption)
            }
            NetworkUtils.fetchWithCallback(
                url,
                NetworkDownloadCallback(filePath, storyEid, this, context, finalShareOption, mediaType)
            )
        }
    }

    /**
     * Only story targets with a non-null id are tracked. The tag set is created on first use and
     * stored in UIPref's map, keyed by sharableEntity.id; the option's name is added as a tag.
     */
    private fun recordActiveDownload(shareOptionChosen: ShareOptions) {
        if (entity.sharableEntity?.target !is StoryModel) {
            return
        }
        val id = entity.sharableEntity?.id
        if (id != null) {
            val uniqueTagSet: UniqueTagSet?
            if (UIPref.getInstance().activeDownloadMap.contains(id)) {
                uniqueTagSet = UIPref.getInstance().activeDownloadMap[id]
            } else {
                uniqueTagSet = UniqueTagSet()
                UIPref.getInstance().activeDownloadMap[id] = uniqueTagSet
            }
            if (uniqueTagSet != null) uniqueTagSet.addTag(shareOptionChosen.toString())
        }
    }

    /**
     * Both values are stored in the fields first, because shareToPackage reads the fields, not its
     * arguments. WHATSAPP sends text only via WhatsAppSharer. XENDER, FACEBOOK_LITE and INSTAGRAM
     * open their package with no media. Any other option only stores the values.
     */
    private fun shareWithSelectedApp(
        context: Context,
        shareString: String,
        shareUrl: String?,
        shareOption: ShareOptions
    ) {
        this.shareUrl = shareUrl
        shareText = shareString
        if (shareOption === ShareOptions.WHATSAPP) {
            WhatsAppSharer.shareTextToWhatsApp(context, shareString + "\n" + shareUrl)
        } else if (shareOption == ShareOptions.XENDER) {
            shareToPackage(context, null, "cn.xender")
        } else if (shareOption == ShareOptions.FACEBOOK_LITE) {
            shareToPackage(context, null, "com.facebook.lite")
        } else if (shareOption == ShareOptions.INSTAGRAM) {
            shareToPackage(context, null, "com.instagram.android")
        }
    }
    /**
     * Story and profile text is always built with the WHATSAPP option. The !! calls throw when
     * sharableEntity is null. A newline is appended after non-empty text, so the URL that
     * shareViaChooser appends lands on its own line.
     */
    private fun buildShareText(): StringBuilder {
        val shareStringBuilder = StringBuilder()
        val defaultShareText: String
        if (entity.sharedEntity === SharedEntity.STORY && entity.sharableEntity!!.target is StoryModel) {
            val story = entity.sharableEntity!!.target as StoryModel
            val storyUser = story.user
            defaultShareText = ShareHelper2.getShareText(
                storyUser,
                story,
                entity.sharedEntity,
                R.string.hash_tags_list_short,
                ShareOptions.WHATSAPP,
                entity.channelName
            )
        } else if (entity.sharedEntity === SharedEntity.PROFILE && entity.sharableEntity!!.target is UserProfile) {
            val profile = entity.sharableEntity!!.target as UserProfile
            defaultShareText = ShareHelper2.getShareText(
                profile, null,
                entity.sharedEntity,
                R.string.hash_tags_list_short,
                ShareOptions.WHATSAPP,
                entity.channelName
            )
        } else {
            defaultShareText =
                resourceProvider.getString(R.string.check_this_out_on_dorririx)
        }
        if (!TextUtils.isEmpty(defaultShareText)) {
            shareStringBuilder.append(defaultShareText)
            shareStringBuilder.append("\n")
        }

        return shareStringBuilder
    }

    /**
     * An option with no case, such as TWITTER_STORY if it existed, is not mapped and stays
     * "unknown"; for example, XENDER gives "xn".
     */
    private fun getShareCode(shareOptions: ShareOptions): String {
        var shareOptionCode = "unknown"
        when (shareOptions) {
            ShareOptions.WHATSAPP -> shareOptionCode = "wp"
            ShareOptions.INSTAGRAM -> shareOptionCode = "is"
            ShareOptions.DOWNLOAD -> shareOptionCode = "dl"
            ShareOptions.DORRIRIX -> shareOptionCode = "rp"
            ShareOptions.COPY_LINK -> shareOptionCode = "cl"
            ShareOptions.TWITTER -> shareOptionCode = "tw"
            ShareOptions.XENDER -> shareOptionCode = "xn"
            ShareOptions.FACEBOOK_LITE -> shareOptionCode = "fl"
            ShareOptions.OTHERS -> shareOptionCode = "ot"
            ShareOptions.SHARE_OPTIONS -> shareOptionCode = "so"
            ShareOptions.WHATSAPP_STATUS -> shareOptionCode = "ws"
            ShareOptions.INSTA_FEED -> shareOptionCode = "inst_feed"
            ShareOptions.INSTA_STORY -> shareOptionCode = "inst_story"
            else -> {
            }
        }
        return shareOptionCode
    }

    /**
     * Every option is recorded in the active download map and logged before dispatch. COPY_LINK
     * copies the current shareText, or shareUrl when that text is empty, and reports success.
     * OTHERS opens the chooser without media. Options not handled here go through
     * shareWithDownloadCheck.
     */
    fun share(context: Context) {
        val shareOption = entity.option
        recordActiveDownload(shareOption)
        logShareAnalytics(entity.tracking, shareOption, entity.srcCard)
        if (shareOption === ShareOptions.COPY_LINK) {
            copyToClipboard(shareText, shareUrl, shareOption)
            ToastUtils.showShortMessageRes(R.string.copied_to_clipboard)
            EventManager.getInstance().postEvent(AnalyticsEvent.SHARE_ACTION, shareOption)
            listener?.notifySecond()
        } else if (shareOption === ShareOptions.DOWNLOAD && entity.sharableEntity?.target is StoryModel) {
            shareStoryOrDownload(context, shareOption)
        } else if (shareOption === ShareOptions.OTHERS) {
            shareViaChooser(context, null)
        } else if (shareOption === ShareOptions.SHARE_OPTIONS) {
            // The new dialog offers DORRIRIX and INSTAGRAM, the old one only DORRIRIX. Either item
            // callback reports notifySecond and dismisses. Only the new dialog routes picks back
            // through handleDialogResult.
            val shareDialog: BaseCustomShareDialog = if (useNewDialog) DorririxShareDialogViewNew(context) else 
                CustomShareDialog(context)
            shareDialog?.fill(if (useNewDialog) arrayOf(ShareOptions.DORRIRIX, ShareOptions.INSTAGRAM) else 
                arrayOf(ShareOptions.DORRIRIX), entity.sharableEntity, entity.channelName, entity.tracking, entity.srcCard)
            shareDialog?.setOnItemSharedListener(object : EventCallbacks {
                override fun notifyFirst(vararg data: Any) {
                    listener?.notifySecond()
                    shareDialog.dismiss()
                }

                override fun notifySecond(vararg data: Any) {
                    listener?.notifySecond()
                    shareDialog.dismiss()
                }

            })
            if (useNewDialog) {
                shareDialog?.setCtaShareOptionClickListener { code, o -> handleDialogResult(this, context, code, o) }
            }
            shareDialog?.setDialogTag("DorririxShareViewDialog")
            shareDialog.show()
            EventManager.getInstance().postEvent(AnalyticsEvent.SHARE_DIALOG_OPENED, shareOption)
            // Either dismiss signal runs onClose and posts SHARE_DIALOG_DISMISSED.
            shareDialog.setOnDismissCallback(object : EventCallbacks {
                override fun notifyFirst(vararg data: Any) {
                    onClose()
                    EventManager.getInstance().postEvent(AnalyticsEvent.SHARE_DIALOG_DISMISSED)
                }

                override fun notifySecond(vararg data: Any) {
                    onClose()
                    EventManager.getInstance().postEvent(AnalyticsEvent.SHARE_DIALOG_DISMISSED)
                }

            })
        } else {
            shareWithDownloadCheck(context, shareOption)
        }
    }

    /**
     * Non-story targets are ignored. The tag removal is posted to the main thread instead of run
     * inline.
     */
    fun recordShareAction(shareOption: ShareOptions) {
        val item = entity.sharableEntity?.target
        if (item !is StoryModel) return
        BackgroundExecutor.postToMain(Runnable { updateDownloadShareOption(this, shareOption) })
    }

    /**
     * Image stories fetch with media type 0. Video stories with hasAppVideo fetch with mediaType.
     * Other videos get a text share, a "cannot be downloaded" toast and then notifyFirst, so the
     * listener sees failure even though text was shared.
     */
    private fun shareStoryOrDownload(context: Context, shareOption: ShareOptions) {
        val story = entity.sharableEntity?.target
        if (story !is  StoryModel) return
        if ((story.hasVideo())) {
            if ((story.hasAppVideo())) {
                val eid: String = story.userId
                shareCachedOrDownload(context, shareOption, eid, mediaType)
            } else {
                shareText = ShareHelper2.getShareText(
                    story.user,
                    story,
                    entity.sharedEntity,
                    R.string.hash_tags_list_short,
                    shareOption,
                    entity.channelName
                )
                shareWithSelectedApp(context, shareText, shareUrl, shareOption)
                ToastUtils.showShortMessage(
                    resourceProvider
                        .getString(R.string.cannot_be_downloaded)
                )
                listener?.notifyFirst()
            }
        } else {
            val eid: String = story.userId
            shareCachedOrDownload(context, shareOption, eid, 0)
        }
    }

    /**
     * Only a story with includeMedia set and isDownloadAllowed false takes the download path.
     * Every other case calls shareOnPlatform with no path and storyDownloaded false, which makes
     * it a text share.
     */
    private fun shareWithDownloadCheck(context: Context, shareOption: ShareOptions) {
        val item = entity.sharableEntity?.target
        if (includeMedia && item is StoryModel) {
            if (!item.isDownloadAllowed) {
                shareStoryOrDownload(context, shareOption)
            } else {
                shareOnPlatform(context, shareOption, null, null, false)
            }
        } else {
            shareOnPlatform(context, shareOption, null, null, false)
        }
    }
}
