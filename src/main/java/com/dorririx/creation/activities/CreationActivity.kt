/*
 * Hosts the story-creation flow. It loads or creates a StoryObject draft, then stacks the right
 * screen into the foreground container: camera, album composition editor, story info, billboard
 * text or asset preview, selfie preview or upload preview. Which screen opens depends on the
 * story's flags and on the billboard and selfie arguments from the intent. Fragments report back
 * through onNext and onPrevious with a numeric fragment id and positional data, and the activity
 * routes each to the next screen, a publish, a discard or a finish with a result carrying the
 * story id. The storyObject field is the shared state and must be set by loadStory, restoreStory
 * or onStorySaved before most methods run. Drafts are saved through DraftRepository on pause, on
 * destroy and at several transitions.
 */
package com.dorririx.creation.activities

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.provider.BaseColumns
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDelegate
import androidx.collection.ArrayMap
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.common.R as CommonR
import com.dorririx.common.analytics.TrackedSessionHelper
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.common.extentions.setProgressTint
import com.dorririx.core.live.loggers.BillboardLogger
import com.dorririx.common.models.BillboardOpenMode
import com.dorririx.common.user.UserSessionManager
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.models.CheckedInLocation
import com.dorririx.core.models.ProductInfo
import com.dorririx.core.ui.ViewHolderFactory
import com.dorririx.core.ui.ViewHolderProvider
import com.dorririx.core.util.Analytics
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.UiUtils
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.RAVFoundation.datatracker.TimelineDataTrackerMetaValidator
import com.dorririx.creation.di.CreationComponentHolder
import com.dorririx.creation.di.CreationInjector
import com.dorririx.creation.features.liveStream.BillboardCreationArgs
import com.dorririx.creation.features.liveStream.SelfieCreationArgs
import com.dorririx.creation.features.liveStream.StreamInitModel
import com.dorririx.creation.fragments.AVUploadPreviewFragment
import com.dorririx.creation.fragments.BaseMediaPickerFragment
import com.dorririx.creation.fragments.BillboardTextFragment
import com.dorririx.creation.fragments.CameraFragment
import com.dorririx.creation.fragments.CompositionFragment
import com.dorririx.creation.fragments.StoryInfoFragment
import com.dorririx.creation.fragments.PostPreviewScreenShot.BillboardAssetPostPreview
import com.dorririx.creation.fragments.PostPreviewScreenShot.CreatorSelfiePostPreview
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.storyuploader.StoryStatusUtils
import com.dorririx.creation.util.MediaItemsPathValidator
import com.dorririx.creation.util.TimelineHelper
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.homeImpl.creationKoin.CreationDependencies
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.moengage_impl.moEngage.di.MoengageComponentHolder
import analytics.core.EventDao
import app.listener.EventListenerBase
import drafts.DraftRepository
import tracking.EventTracker
import callbacks.EventCallbacks
import media.MediaProcessor
import org.json.JSONObject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.scope.Scope
import org.koin.mp.KoinPlatform
import resource.ResourceProvider
import java.io.File
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

class CreationActivity() : BaseActivity(), TimelineHelper, AndroidScopeComponent {
    /**
     * Evaluated eagerly when the activity is constructed, so a CreationDependencies instance must
     * already be registered in the global Koin container by then; the activity's scope is borrowed
     * from it rather than created here.
     */
    override val scope: Scope =
        KoinPlatform.getKoin().get<CreationDependencies>(CreationDependencies::class, null, null).scope
    /**
     * Assigned by loadStory, restoreStory and onStorySaved. Only getStoryObject and onStop check
     * isInitialized; every other method assumes it is already set.
     */
    private lateinit var storyObject: StoryObject
    private var analyticsTracker: TrackedSessionHelper? = null
    /**
     * Filled from intent extras by readStateFromIntent and left null when the extra is absent.
     */
    private var trackingData: String? = null
    private var partnerId: String? = null
    private var deeplinkQueries: String? = null
    /**
     * coHostModel, billboardArgs and selfieArgs come from parcelable extras and are handed to
     * CameraFragment as they are; a non-null billboardArgs also changes which first screen
     * setupStoryFlow picks.
     */
    private var coHostModel: StreamInitModel? = null
    private var billboardArgs: BillboardCreationArgs? = null
    private var selfieArgs: SelfieCreationArgs? = null
    /**
     * Read from saved state in readStateFromIntent, or from the "sid" extra on a fresh start;
     * loadStory uses it to query a stored draft row.
     */
    private var storyId: String? = null
    private var extraParams: String? = null
    /**
     * These three collaborators are fetched from their component holders when the activity is
     * constructed, so those holders must be ready before the activity is created.
     */
    private val resourceProvider: ResourceProvider = ResourceProviderComponentHolder.get().getResourceProvider()
    private val analytics: EventDao = AnalyticsComponentHolder.analyticsComponent.analyticsManager
    private val moengageTracker = MoengageComponentHolder.componentApi.moEngageManager
    companion object {

        /**
         * Created once when the companion object is first initialized, so every instance of the
         * activity in the process shares the same session id.
         */
        private val sessionId = UUID.randomUUID().toString()
        fun getSessionId() = sessionId

        /**
         * Loading the native library in the companion's init block ensures it is in place before
         * copyReducedBuffer, whose body is resolved from that library, can be called.
         */
        init {
            System.loadLibrary("graphicNative")
        }

        /**
         * Declared in the companion so it can be called without an activity instance; the
         * implementation lives in the natively loaded library.
         */
        external fun copyReducedBuffer(
            buf: ByteBuffer,
            dest: ByteArray,
            width: Int,
            height: Int,
            padding: Int,
            reduceFactor: Int
        )
    }
    /**
     * Returns silently if the timeline, its final path, the video track obtained with argument 4,
     * or that track's items are null. Only items whose getMediaEntry is non-null are collected, so
     * a track of three items where one has no entry yields a list of two.
     */
    private fun openAvUploadPreview(){
        val timeline = storyObject.mTimeLine ?: return
        val finalPath = timeline.finalPath ?: return
        val videoTrack = timeline.composition.getVideoTrack(4) ?: return
        val trackItems = videoTrack.items ?: return

        val files = ArrayList<MediaEntry>()
        for (media in trackItems) {
            media.getMediaEntry()?.let { entry ->
                files.add(entry)
            }
        }

        // The preview receives the rendered final path together with the timeline's effective
        // duration, not the sum of the individual entries.
        val data = AVUploadPreviewFragment.FinalStoryData(finalPath, timeline.getEffectiveDuration())
        val fragment = AVUploadPreviewFragment.create(files, false, data)
        AppContextHolder.addFragment(this, fragment, true, 0)
    }

    /**
     * Takes Any? so the nullable billboardArgs field can be passed directly. It does nothing
     * unless the value is a BillboardCreationArgs and the path is non-null.
     */
    private fun showBillboardAsset(billboardArgs: Any?, path: String?) {
        if (billboardArgs is BillboardCreationArgs) {
            if (path == null) return
            val fragment = BillboardAssetPostPreview.newInstance(billboardArgs, path)
            AppContextHolder.addFragmentToContainer(this, R.id.foreground, fragment, true, 0)
        }
    }

    private fun openCameraFragment() {
        Analytics.logEvent(
            "app_transition",
            "CameraFrag",
            "CreateAct",
            null,
            -1
        )
        // A story whose status is -1 is passed to the camera as pending. setupStoryFlow calls this
        // before it sets the status to 0, so the loaded status is what gets read here.
        val pending = isCameraPending(storyObject)
        // Direct posts cap capture at the configured maxVideoDPTime scaled by 1000 (a config value
        // of 30 gives 30000); all other stories use the fixed StoryObject.MAX_DURATION.
        val maxCaptureDuration = if (storyObject.mTimeLine.isDirectPost) {
            CreationConfig.params.maxVideoDPTime * 1000
        } else {
            StoryObject.MAX_DURATION
        }
        // Scaled by 1000 and widened to Long, so a minMediaItemDuration of 3 gives 3000L.
        val imageDuration = CreationConfig.params.minMediaItemDuration * 1000L
        val entrySource = storyObject.id
        // Local copies of the nullable fields are captured at the moment the fragment is built.
        val trackingData = trackingData
        val deeplink = deeplinkQueries

        val fragment = CameraFragment.newInstance(
            pending, true, true,
            maxCaptureDuration, imageDuration, entrySource, trackingData, deeplink,
            storyObject.cameraConfig, coHostModel, billboardArgs, selfieArgs
        )
        AppContextHolder.addFragmentToContainer(this, R.id.foreground, fragment, true, -1)
        // The same event name and parameter map, holding only the user id, are sent to both
        // trackers once the camera fragment has been added.
        val params: MutableMap<String, String> = ArrayMap()
        params["user_eid"] = UserSessionManager.getInstance().getUserId()
        moengageTracker.trackEvent(applicationContext, "camera_initiated", params)
        EventTracker.trackEvent("camera_initiated", params)
    }

    /**
     * Uses the source "tab_change" when deeplinkQueries is null or empty, and "deep_link"
     * otherwise. Because onStart calls this, every start of the activity opens a new tracked
     * session.
     */
    private fun trackCreationOpen() {
        if (TextUtils.isEmpty(deeplinkQueries)) {
            startAnalyticsSession("tab_change")
        } else {
            startAnalyticsSession("deep_link")
        }
    }

    /**
     * Marks the story queued and for upload, then saves it. The result is set and the activity
     * finished only inside the save callback, so the activity stays open until the save reports
     * back. The result carries the story id under "sid" and the returned uri's string under
     * "srnum".
     */
    private fun publishStory(storyObject: StoryObject) {
        storyObject.status = StoryStatusUtils.STATUS_QUEUED
        DraftRepository.markForUpload(storyObject)

        DraftRepository.saveStory(storyObject) { story, _, uri ->
            val intent = Intent()
                .putExtra("sid", story.id)
                .putExtra(
                    "srnum",
                    uri.toString()
                )
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onSetup() {
        // Sets activityName to the simple class name, "CreationActivity".
        activityName = CreationActivity::class.java.simpleName
    }

    /**
     * When restoring, it reads the keys written by onSaveInstanceState and loads the story at
     * once. The intent extras are read afterwards, on both fresh and restored starts.
     */
    private fun readStateFromIntent(savedInstanceState: Bundle?, intent: Intent?) {
        if (savedInstanceState != null) {
            storyId = savedInstanceState.getString("storyid")
            extraParams = savedInstanceState.getString("extra_params")
            loadStory()
        }
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                trackingData = extras.getString("extra_tracking_data")
                // The null default keeps these fields null rather than empty when the extra is
                // missing.
                partnerId = extras.getString("from_partner_id", null)
                deeplinkQueries = extras.getString("deeplink_queries", null)
                coHostModel = extras.getParcelable("live_stream_co_host")
                billboardArgs = extras.getParcelable("live_billboard")
                selfieArgs = extras.getParcelable("live_selfie")
            }
        }
    }

    /**
     * Resolves the story in this order: the repository's current story; otherwise a brand-new
     * story if there is no storyId; otherwise the stored draft row for storyId. The listener is
     * told once, with no arguments, on every path that does not throw.
     */
    private fun loadStory(listener: EventCallbacks? = null) {
        val currentStory = DraftRepository.getCurrentStory()
        if (currentStory != null) {
            storyObject = currentStory
        }
        // Reaching this point with no current story and no id logs MissingStoryId and starts a
        // fresh story, so the query below never runs with a null id from this path.
        if (!this::storyObject.isInitialized && storyId == null) {
            storyObject = StoryObject(StoryObject.newStoryId())
            Analytics.logEvent("MissingStoryId", "onCreate", this.javaClass.simpleName, null, 5)
        }
        // Covers both the repository's current story and the fresh story just created: partnerId
        // is applied and the listener is called without touching the database.
        if (this::storyObject.isInitialized) {
            storyObject.partnerId = partnerId
            listener?.notifyFirst()

            return
        }
        var cursor: Cursor? = null
        try {
            cursor = DraftRepository.queryStory(storyId)

            // Only the first row is used. If the cursor is null or empty, execution falls to the
            // recovery branch, for example storyId "abc" with no matching row.
            if (cursor!=null && cursor.moveToNext()) {
                storyObject = StoryObject(
                    this,
                    cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID)),
                    cursor
                )
            } else {
                // The log records the requested id and whether the cursor or app context was null
                // before a fresh story replaces the missing one. With storyId "abc" and an empty
                // cursor it logs storyid=abc and c_null=false.
                val map: MutableMap<String, String?> = HashMap()
                map["storyid"] = storyId
                map["c_null"] = (cursor == null).toString()
                map["ctx_null"] = (AppContextHolder.appContext == null).toString()
                Analytics.logEvent("MissingRec", "onCreate", this.javaClass.simpleName, map, 4)
                storyObject = StoryObject(StoryObject.newStoryId())
                // extraParams restored from saved state are carried onto the replacement story so
                // they are not lost with the missing row.
                if (extraParams != null) {
                    storyObject.extraParams = extraParams
                }
            }
            listener?.notifyFirst()
        } finally {
            // Runs even if building the StoryObject from the cursor throws, so the cursor is
            // always closed once it has been obtained.
            cursor?.close()
        }
    }

    private fun isTextBillboardMode(billboardArgs: BillboardCreationArgs) =
        BillboardOpenMode.TEXT == billboardArgs.type

    private fun isCameraPending(storyObject: StoryObject) =
        storyObject.status == -1

    private fun showBillboardText(billboardCreationArgs: BillboardCreationArgs) {
        val fragment = BillboardTextFragment.newInstance(
            billboardCreationArgs.streamId,
            billboardCreationArgs.channelId
        )
        AppContextHolder.addFragmentToContainer(
            this,
            R.id.foreground,
            fragment,
            true,
            -1
        )
    }

    /**
     * Only updates the deep link and source on an existing tracker. If no session was started,
     * nothing is recorded.
     */
    private fun trackSessionEnd(source: String) {
        if (analyticsTracker != null) {
            analyticsTracker!!.setDeepLink(deeplinkQueries)
            analyticsTracker!!.updateSource(source)
        }
    }
    /**
     * Proceeds only for a MediaItem with a non-null path. A camera capture goes straight to the
     * billboard asset preview. Anything else, including a non-Boolean flag, is handed to
     * MediaProcessor, whose result arrives in mediaListener.
     */
    private fun handleMediaSelected(mediaObject: Any?, isCameraCaptured: Any?){
        if (mediaObject is MediaItem) {
            val mItem = mediaObject

            if(mItem.getPath()==null) return
            val path = mItem.getPath()

            if (isCameraCaptured is Boolean && isCameraCaptured) {
                showBillboardAsset(billboardArgs, path)
                return
            }
            MediaProcessor().process(this, path, mediaListener, 1)
        }
    }

    private fun showCompositionFragment(isAVUpload: Boolean) {
        val fragment = CompositionFragment.newInstance(isAVUpload)
        AppContextHolder.addFragmentToContainer(this, R.id.foreground, fragment, true, 0)
    }

    /**
     * Runs after validateMediaThenRun has finished. Posting to the main thread keeps the fragment
     * transaction there whichever thread the validator calls back on, and data[0], when present,
     * is the loading dialog that validateMediaThenRun passes along.
     */
    private fun showSelfiePostPreview() {
        validateMediaThenRun(object : EventListenerBase() {
            override fun notifyFirst(vararg data: Any) {
                MainThreadRunner.post(Runnable {
                    if (data.isNotEmpty()) {
                        (data[0] as? BaseDialog)?.dismiss()
                    }
                    val fragment = CreatorSelfiePostPreview.create()
                    AppContextHolder.addFragmentToContainer(this@CreationActivity, R.id.foreground, fragment, true, 0)
                })
            }
        })
    }

    /**
     * Chooses the first screen once the story is loaded. A text billboard opens the text editor.
     * An edited or direct-share story opens story info. A gallery story goes to the album editor.
     * Everything else opens the camera. For example, with no billboard args and none of the flags
     * set, the camera opens.
     */
    private fun setupStoryFlow() {
        loadStory(object : EventListenerBase() {
            override fun notifyFirst(vararg data: Any) {
                // Registering the story as current lets later getCurrentStory calls, such as in
                // onDestroy or a later loadStory, return this same object.
                DraftRepository.setCurrentStory(storyObject)
                val args = billboardArgs
                if (args != null && isTextBillboardMode(args)) {
                    showBillboardText(args)
                } else {
                    // A picture billboard is taken in the camera's billboard mode (story type 5).
                    if (args != null) storyObject.storyType = 5
                    if (!storyObject.isEditing) {
                        if (!storyObject.isDirectShare) {
                            if (storyObject.isFromGallery) {
                                storyObject.status = 0
                                showAlbumEditor(false)
                            } else {
                                openCameraFragment()
                            }
                        } else {
                            showStoryInfo(-1)
                        }
                    } else {
                        showStoryInfo(-1)
                    }
                }
                // Trimming runs after the first screen was chosen, so that screen was opened while
                // the timeline could still exceed the limit.
                val timeline: RAVTimeline = storyObject.mTimeLine
                if (timeline.getMediaItemCount() > CreationConfig.maxSize) {
                    ToastUtils.showShortMessage(
                        resourceProvider.getFormattedString(
                            CommonR.string.max_story_size_message,
                            CreationConfig.maxSize
                        )
                    )
                    // drop the items beyond the allowed story size
                    while (timeline.getMediaItemCount() > CreationConfig.maxSize) {
                        // The item is read before removal so that its id is available to drop its
                        // data-tracker entry. With maxSize 10 and 12 items, the items at indexes
                        // 11 and then 10 are removed.
                        val lastItem = timeline.getMediaItemAt(timeline.getMediaItemCount() - 1)
                        timeline.removeMediaItem(timeline.getMediaItemCount() - 1)
                        lastItem?.getId()?.let { storyObject.dataTracker.remove(it) }
                    }
                }
                // Set after the first screen is chosen, so openCameraFragment above has already
                // read the loaded status to decide whether the camera is pending.
                storyObject.status = 0
            }
        })
    }

    @Suppress("DEPRECATION")
    private fun setupBackStackListener() {
        // Every push or pop on the fragment back stack re-checks the tip view through
        // onBackStackChanged.
        supportFragmentManager.addOnBackStackChangedListener { onBackStackChanged() }
    }

    private fun onBackStackChanged() {
        val fragment = getTopFragment()
        // An empty back stack or the camera on top leaves the tip view in place; any other top
        // fragment dismisses it.
        if (fragment != null && fragment !is CameraFragment) {
            dismissTipView()
        }
    }

    private fun startAnalyticsSession(source: String?) {
        // Each call replaces the previous tracker, so only the most recent session receives the
        // updates made in trackSessionEnd.
        analyticsTracker = TrackedSessionHelper(
            "creation_tab", "tab_opened",
            "creation_tab",
            "creation_session_id",
            analytics
        )
        analyticsTracker!!.enter(source)
    }

    /**
     * Checks two things: items that must be copied into the creation folder, and items lacking
     * data-tracker metadata. If both lists are empty, the callback runs at once on the calling
     * thread with no arguments. Otherwise a non-cancelable progress dialog is shown and the copy,
     * when needed, runs before the metadata step.
     */
    private fun validateMediaThenRun(callBack: EventListenerBase) {
        val mediaList = storyObject.mTimeLine.getMediaItems()

        val mediaValidator = MediaItemsPathValidator()
        val invalidLocalMedia = mediaValidator.getMediaItemsToCopyToCreationFolder(mediaList)

        val trackerValidator = TimelineDataTrackerMetaValidator()
        val state = storyObject.dataTracker
        val missingTrackerMeta = trackerValidator.getMediaItemsToExtractMediaMeta(state, mediaList)

        if (invalidLocalMedia.isEmpty() && missingTrackerMeta.isEmpty()) {
            callBack.notifyFirst()
            return
        }

        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null)
        val progressBar = dialogView.findViewById<ProgressBar>(R.id.progress_bar)
        progressBar?.setProgressTint(CommonR.color.pink_gradient)
        // Not cancelable, so the user cannot dismiss it; it stays up until code dismisses it after
        // the copy or metadata step.
        val loadingDialog = BaseDialog.DialogBuilder().setContext(this).setView(dialogView).setCancelable(false).build()
        loadingDialog.show()

        val metaCallback = object : EventListenerBase() {
            override fun notifyFirst(vararg data: Any) {
                if (missingTrackerMeta.isNotEmpty()) {
                    // The caller's callback is handed to setMediaMetaFor, and the dialog is dismissed
                    // here rather than passed on.
                    trackerValidator.setMediaMetaFor(state, missingTrackerMeta, callBack)
                    loadingDialog.dismiss()
                } else {
                    // Only in this branch does the caller's callback receive the dialog as
                    // data[0], which is why the callers of this method dismiss data[0] themselves.
                    callBack.notifyFirst(loadingDialog)
                }
            }
        }

        // When files need copying, metaCallback is handed to the copy routine; otherwise it is
        // invoked directly and its argument is ignored.
        if (invalidLocalMedia.isNotEmpty()) {
            mediaValidator.copyFilesToDorririxDir(storyObject.id, invalidLocalMedia, metaCallback)
        } else {
            metaCallback.notifyFirst(loadingDialog)
        }
    }



    /**
     * The transition is logged even when the method then returns early because the composition has
     * no tracks.
     */
    fun showAlbumEditor(isAVUploadFlow: Boolean) {
        Analytics.logEvent(
            "app_transition",
            "AlbumEditor",
            "CreateAct",
            null,
            -1
        )
        if (storyObject.mTimeLine.composition.tracks.isEmpty()) {
            return
        }
        validateMediaThenRun(object : EventListenerBase() {
            override fun notifyFirst(vararg data: Any) {
                MainThreadRunner.post(Runnable {
                    if (data.isNotEmpty()) {
                        val loadingDialog = data[0] as? BaseDialog
                        loadingDialog?.dismiss()
                    }
                    showCompositionFragment(isAVUploadFlow)
                })
            }
        })
    }

    /**
     * Both callbacks read the same nine positional values: caption, location, meta JSON serialized
     * to a string, two option flags defaulting to false, product info, scheduledAt defaulting to
     * -1, tagged items and partner id. A wrong-typed entry becomes null or its default. Each
     * callback indexes up to data[8], so data must hold at least nine entries.
     */
    fun showStoryInfo(fragmentId: Int) {
        Analytics.logEvent(
            "app_transition",
            "StoryInfo",
            "CreateAct",
            null,
            -1
        )

        val onPrevAction: EventCallbacks = object : EventListenerBase() {
            override fun notifyFirst(vararg data: Any) {
                // For a new story, the entered values are kept, the screen is popped through the
                // plain back handling, and the draft is saved. Editing or direct-share stories
                // instead ask for confirmation, and confirming the discard finishes with
                // RESULT_CANCELED.
                if (!storyObject.isEditing && !storyObject.isDirectShare) {
                    storyObject.caption = if (data[0] is String) data[0] as String else null
                    storyObject.location =
                        if (data[1] is CheckedInLocation) data[1] as CheckedInLocation else null
                    storyObject.metaJson =
                        if (data[2] is JSONObject) data[2].toString() else null
                    storyObject.primaryOptionEnabled = data[3] as? Boolean ?: false
                    storyObject.secondaryOptionEnabled = data[4] as? Boolean ?: false
                    storyObject.productInfo =
                        if (data[5] is ProductInfo) data[5] as ProductInfo else null
                    storyObject.scheduledAt = (data[6] as? Long) ?: -1L
                    // Only the container type is checked; the elements are taken to be Strings
                    // without inspection.
                    storyObject.taggedItems =
                        if (data[7] is ArrayList<*>) data[7] as ArrayList<String> else null
                    storyObject.partnerId = if (data[8] is String) data[8] as String else null
                    onBackPressedCallSuper()
                    DraftRepository.saveStory(storyObject, null)
                } else {
                    val message: String
                    message = if (storyObject.isEditing) {
                        resourceProvider.getString(CommonR.string.discard_eiditing_message)
                    } else {
                        resourceProvider.getString(CommonR.string.discard_post_message)
                    }
                    BaseDialog.showConfirmation(
                        this@CreationActivity,
                        null,
                        message,
                        resourceProvider.getString(CommonR.string.discard),
                        resourceProvider.getString(CommonR.string.cancel),
                        true,
                        object : EventListenerBase() {
                            override fun notifyFirst(vararg data: Any) {
                                setResult(Activity.RESULT_CANCELED)
                                finish()
                            }
                        }
                    )
                }
            }
        }
        // Fills the story from the same nine positions as the previous-action callback, then
        // publishes, which finishes the activity once the save completes.
        val onNextAction: EventCallbacks = object : EventListenerBase() {
            override fun notifyFirst(vararg data: Any) {
                // fetch returned data from callback
                storyObject.caption = if (data[0] is String) data[0] as String else null
                storyObject.location =
                    if (data[1] is CheckedInLocation) data[1] as CheckedInLocation else null
                storyObject.metaJson = if (data[2] is JSONObject) data[2].toString() else null
                storyObject.primaryOptionEnabled = data[3] as? Boolean ?: false
                storyObject.secondaryOptionEnabled = data[4] as? Boolean ?: false
                storyObject.productInfo =
                    if (data[5] is ProductInfo) data[5] as ProductInfo else null
                storyObject.scheduledAt = (data[6] as? Long) ?: -1L
                storyObject.taggedItems =
                    if (data[7] is ArrayList<*>) data[7] as ArrayList<String> else null
                storyObject.partnerId = if (data[8] is String) data[8] as String else null
                publishStory(storyObject)
            }
        }
        // The story is saved first, and the fragment is added only inside the save callback with
        // the saved story object.
        DraftRepository.saveStory(storyObject) { story, _, _ ->
            AppContextHolder.addFragmentToContainer(
                this,
                R.id.foreground,
                StoryInfoFragment.newInstance(onPrevAction, onNextAction, story, fragmentId),
                true,
                0
            )
        }
    }

    /**
     * Routes back navigation by fragment id. Id 1 keeps or deletes the draft and then cancels. Id
     * 3 returns to the camera. Id 5 deletes the draft and finishes with no result set. Id 8
     * cancels with the story id. Any other id does nothing.
     */
    override fun onPrevious(fragmentId: Int, vararg data: Any) {
        val timeline = storyObject.mTimeLine
        when (fragmentId) {
            1 -> {
                if (timeline != null) {
                    // The draft is kept only when the story is not a direct post, has items, is
                    // not discarded and is marked saveAsDraft. For example, a non-editing story
                    // with two items and saveAsDraft true shows the toast and is kept. Any failed
                    // condition clears the flag and deletes the local record.
                    if (!storyObject.mTimeLine.isDirectPost && timeline.getMediaItemCount() != 0 &&
                        !timeline.isDiscarded() && storyObject.saveAsDraft
                    ) {
                        if (!storyObject.isEditing && timeline.getMediaItemCount() > 0) {
                            ToastUtils.showShortMessage(resourceProvider.getString(CommonR.string.post_saved_as_draft))
                        }
                    } else {
                        storyObject.saveAsDraft = false
                        DraftRepository.deleteStory(storyObject.localId, null)
                    }
                }
                val intent = Intent().putExtra("sid", storyObject.id)
                setResult(RESULT_CANCELED, intent)
                finish()
            }
            3 -> {
                if (data.isEmpty()) return
                // The camera fragment is looked up by its canonical class name as the tag. If
                // present, it receives the current timeline and the story is saved; if not, a new
                // camera is opened unless the activity is already finishing.
                val cameraFragment =
                    supportFragmentManager.findFragmentByTag(CameraFragment::class.java.canonicalName)
                if (cameraFragment is CameraFragment) {
                    cameraFragment.setTimeline(timeline)
                    DraftRepository.saveStory(storyObject, null)
                } else if (!isFinishing)
                    openCameraFragment()
            }
            5 -> {
                storyObject.saveAsDraft = false
                DraftRepository.deleteStory(storyObject.localId, null)
                finish()
            }
            8 -> {
                val resultIntent = Intent().putExtra("sid", storyObject.id)
                setResult(RESULT_CANCELED, resultIntent)
                finish()
            }
        }
    }

    /**
     * Routes forward navigation by fragment id. Id 1 reads flags at data[1] to data[3]; ids 3 and
     * 8 replace the timeline and then publish or preview; id 7 handles a picked media item; id 5
     * discards. Other ids do nothing.
     */
    override fun onNext(fragmentId: Int, vararg data: Any) {
        when (fragmentId) {
            1 -> {
                if (storyObject.isDirectShare) {
                    showStoryInfo(fragmentId)
                    return
                }
                // While another upload is running, only an informational dialog is shown and the
                // story stays where it is.
                if (UiUtils.isUploadInProgress) {
                    BaseDialog.showConfirmation(
                        this, null,
                        resourceProvider.getString(R.string.story_in_progress_error_msg),
                        resourceProvider.getString(CommonR.string.ok),
                        null, false, null
                    )
                    return
                }
                val publishNow = (data[1] as? Boolean) ?: false
                val photoPostIncluded = (data[2] as? Boolean) ?: false
                if (publishNow) {
                    publishStory(storyObject)
                }
                else {
                    if (photoPostIncluded) {
                        showSelfiePostPreview()
                    } else {
                        // Cast without a check, so reaching this point requires data[3] to be a
                        // Boolean.
                        val audioVisual = data[3] as Boolean
                        showAlbumEditor(audioVisual)
                    }
                }
            }
            3,
            8 -> {
                // Either a whole timeline replaces the story's, or a list replaces the items of
                // the first track. An empty list is used if
                // data[0] is not a list.
                if (data[0] is RAVTimeline)
                    storyObject.mTimeLine = data[0] as RAVTimeline
                else {
                    // Needs at least one track in the composition, since index 0 is read directly.
                    val firstTrack = storyObject.mTimeLine.composition.tracks[0]
                    val items = (data[0] as? MutableList<MediaItem>) ?: ArrayList()
                    firstTrack.setItems(items)
                }
                if(storyObject.mTimeLine.isDirectPost)
                    publishStory(storyObject)
                else {
                    // Direct posts are published without reading data[1]; otherwise data[1] must
                    // be a Boolean that chooses the audio-visual preview or story info.
                    val isAudioVisualFlow = data[1] as Boolean
                    if (isAudioVisualFlow) {
                        openAvUploadPreview()
                    } else {
                        showStoryInfo(fragmentId)
                    }
                }
                return
            }
            7 -> {
                // For id 7, data[1] is treated as the picked item and data[3] as the
                // camera-captured flag.
                handleMediaSelected(
                    data[1],
                    data[3]
                )
            }
            5 -> {
                storyObject.saveAsDraft = false
                DraftRepository.deleteStory(storyObject.localId, null)
                finish()
            }
        }
    }
    /**
     * Receives MediaProcessor results. It pops the top fragment immediately, and also pops a media
     * picker if one is left on top. It shows the billboard preview only when data has more than
     * two entries and data[1] is a File, so a two-entry result just closes the screens.
     */
    private val mediaListener: EventCallbacks = object : EventCallbacks {
        override fun notifySecond(vararg data: Any) {}
        override fun notifyFirst(vararg data: Any) {
            supportFragmentManager.popBackStackImmediate()
            if (getTopFragment() is BaseMediaPickerFragment) {
                supportFragmentManager.popBackStack()
            }
            if (data.size > 2 && data[1] is File) {
                BillboardLogger().logImageSelect()
                val file = data[1] as File
                showBillboardAsset(billboardArgs, file.absolutePath)
            }
        }
    }

    override fun onStoryChanged() {}

    /**
     * Replaces the story wholesale and records whether it should be kept as a draft.
     */
    override fun restoreStory(isDraft: Boolean, storyObject: StoryObject) {
        this.storyObject = storyObject
        storyObject.saveAsDraft = isDraft
    }
    override val timeline: RAVTimeline
        get() = getStoryObject().mTimeLine

    /**
     * Loads the story lazily when nothing has set it yet, so callers always get an initialized
     * object.
     */
    override fun getStoryObject(): StoryObject {
        if (!this::storyObject.isInitialized) {
            loadStory()
        }
        return storyObject
    }

    // true when a tip view is attached to the window's root view
    fun hasTipView(): Boolean {
        // Looks for a view tagged "tip_view" anywhere under the window's root view; a missing
        // window or decor view counts as no tip.
        if (window != null && window.decorView != null) {
            val rootView = window.decorView.rootView
            if (rootView != null && rootView.findViewWithTag<View>("tip_view") != null) {
                return true
            }
        }
        return false
    }

    /**
     * consumeBackPress gets the first chance to handle back. A tip view is dismissed without
     * consuming the event. A top fragment returning false from onBackPressed stops the event. With
     * no fragment, or a fragment returning true, default back handling runs.
     */
    override fun onBackPressed() {
        if (consumeBackPress(true)) return
        if (hasTipView()) {
            dismissTipView()
        }
        val topFragment = getTopFragment()
        if (topFragment != null && !topFragment.onBackPressed()) return
        super.onBackPressed()
    }

    /**
     * On success the saved object becomes the current story and its draft-save counter is
     * incremented; a failed save changes nothing.
     */
    override fun onStorySaved(isSuccess: Boolean, storyObject: StoryObject) {
        if (isSuccess) {
            this.storyObject = storyObject
            storyObject.status = 0
            storyObject.sessionStats.draftSaveCount++
        }
    }

    override fun finishWithResult(result: Int) {
        val intent = Intent().putExtra("sid", storyObject.id)
        setResult(result, intent)
        finish()
        // Called right after finish, this removes the closing animation.
        overridePendingTransition(0, 0)
    }

    // The creation screens draw on the creation theme.
    private fun applyTheme() = setTheme(R.style.CreationAppTheme)

    private fun onBackPressedCallSuper() {
        // Skips the tip, consumeBackPress and fragment checks in this class's onBackPressed and
        // goes straight to the inherited behaviour.
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it.
        applyTheme()
        CreationInjector.init()

        // Saved state and extras are read before super.onCreate, so on a restore the story is
        // already loaded at that point.
        readStateFromIntent(savedInstanceState, intent)
        super.onCreate(savedInstanceState)
        // The first screen is chosen only on a fresh start; after a restore, the existing screens
        // are kept.
        if (savedInstanceState == null) {
            setupStoryFlow()
            storyId = intent.getStringExtra("sid")
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        setContentView(R.layout.activity_creation)
        setupBackStackListener()

        // Alpha 120 of 255 gives a semi-transparent grey status bar.
        window.statusBarColor = Color.argb(120, 100, 100, 100)
        UiUtils.updateSystemUi(this@CreationActivity, true, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val provider = CreationComponentHolder.getComponent().getViewHolderProviderSupplier().get()
        // The as? cast passes null when the supplied object is not a ViewHolderProvider.
        ViewHolderFactory.addViewHolderProvider(provider as? ViewHolderProvider)
    }

    override fun onNewIntent(intent: Intent) {

        val extras = intent.extras
        if (extras != null) {
            // Only an intent carrying "deep_link" shows the toast and overwrites the stored root
            // deep link; other extras are ignored here.
            val deepLinkHistory = extras.getString("deep_link")
            if (deepLinkHistory != null) {
                ToastUtils.showShortMessageRes(CommonR.string.creation_deeplink_toast)
                DorririxPrefs.rootDeepLink = deepLinkHistory
            }
        }
        super.onNewIntent(intent)
    }

    /**
     * A new, non-empty story with status 0 is saved as a draft. Otherwise, the last story and the
     * current story are each deleted when they have a non-zero local id and no media items; an
     * edited story always takes this second path. After that, the current story is cleared, the
     * story is released and the repository is closed.
     */
    override fun onDestroy() {
        if (!storyObject.isEditing && storyObject.mTimeLine.getMediaItemCount() > 0 && storyObject.status == 0) {
            DraftRepository.saveStory(storyObject, null)
        } else {
            val lastStory = DraftRepository.getLastStory()
            if (lastStory != null && lastStory.localId != 0 && lastStory.mTimeLine.getMediaItemCount() == 0) {
                DraftRepository.deleteStory(lastStory.localId, null)
            }
            val currentStory = DraftRepository.getCurrentStory()
            if (currentStory != null && currentStory.localId != 0 && currentStory.mTimeLine.getMediaItemCount() == 0) {
                DraftRepository.deleteStory(currentStory.localId, null)
                DraftRepository.setCurrentStory(null)
            }
        }
        DraftRepository.setCurrentStory(null)
        storyObject.release()
        DraftRepository.close()

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Saving after super.onPause means the draft is written each time the activity leaves the
        // foreground, not only on destroy.
        DraftRepository.saveStory(storyObject, null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val topFragment = getTopFragment()
        // Only the camera and billboard-text fragments can consume key presses; when they report
        // the key unhandled, or another fragment is on top, the default handling runs.
        val isHandled: Boolean = if (topFragment is CameraFragment) {
            topFragment.handleKeyEvent(keyCode)
        } else if (topFragment is BillboardTextFragment) {
            topFragment.onKeyDown(keyCode)
        } else {
            false
        }
        return if (!isHandled) super.onKeyDown(keyCode, event) else isHandled
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys are what readStateFromIntent reads back as "storyid" and "extra_params" on a
        // restore.
        outState.putString("storyid", storyObject.id)
        outState.putString("extra_params", storyObject.extraParams)
    }

    override fun onStart() {
        super.onStart()
        // The flag is raised on every start and lowered in onStop, so it is true only while the
        // activity is visible.
        BaseActivity.isCreationOpen = true
        trackCreationOpen()
    }


    override fun onStop() {
        super.onStop()
        BaseActivity.isCreationOpen = false
        // Counts which screen was on top when the activity stopped: camera at index 0, composition
        // at index 1, story info at index 2. Any other top fragment leaves the counts unchanged.
        if (this::storyObject.isInitialized) {
            val topFragment = getTopFragment()
            val index =
                if (topFragment is CameraFragment) 0 else if (topFragment is CompositionFragment) 1 else if (topFragment is StoryInfoFragment) 2 else -1
            if (-1 != index) storyObject.sessionStats.fragmentOpenCounts[index]++
        }
        // Every stop, whatever its cause, updates the current session with the source
        // "back_press".
        trackSessionEnd("back_press")
    }

}
