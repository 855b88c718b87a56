package com.dorririx.creation.storyuploader

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.events2.AnalyticsEvent
import app.events2.EventManager
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.UiUtils
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.storyuploader.prepare.StoryPreparationManager
import com.dorririx.creation.util.network.BaseRemoteNetworkUtils
import com.dorririx.services.StoryService
import com.dorririx.common.constants.BasicCallBack
import events.EventCenter
import events.EventIds
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.AppLog
import org.json.JSONObject
import upload.SimpleUploadMedia

/**
 * The story upload pipeline: each story sent is rendered (StoryPreparationManager, one at a
 * time), its file stored through core's uploader under "story", then published on the app's
 * server, whose answer StoryPublishResponseHandler reads. Progress runs 0-50 for the render and
 * 50-100 for the file upload, as the upload service's notification shows it. Its events go to the
 * creation screens (EventCenter) and to the home's story indicator (the app's EventManager).
 */
class StoryUploadManager private constructor() {

    /** The stories sent for upload in this run, in the order they came. */
    val posts: MutableList<StoryObject> = CopyOnWriteArrayList()

    private val logger = StoryUploadLogger()
    private val publishResponseHandler = StoryPublishResponseHandler()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val context: Context get() = FragmentUtils.appContext

    /**
     * What the file uploads follow: resumed for the process's life, so an upload goes on while the
     * app is in the background (the upload service's work). Made on the main thread, where the
     * uploads start.
     */
    private val uploadLifecycle: LifecycleOwner by lazy {
        object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
    }

    private val preparationManager: StoryPreparationManager by lazy {
        StoryPreparationManager(context, logger).also { it.statusListener = PreparationListener() }
    }

    fun getStory(id: String?): StoryObject? = posts.firstOrNull { it.id == id }

    /** No story is waiting or being uploaded. */
    fun isIdle(): Boolean = !StoryStatusUtils.isAnyInProgress(posts)

    /** Forgets the stories already posted. */
    fun clearPosts() {
        posts.removeAll { it.isPosted }
    }

    /**
     * Sends a story made on the creation screens: kept here (not yet queued, as the service starts
     * only while nothing is uploading), and the upload service is started for it.
     */
    fun startUpload(context: Context?, story: StoryObject) {
        posts.removeAll { it.id == story.id }
        posts.add(story)
        val ctx = context ?: this.context
        ctx.startService(Intent(ctx, StoryService::class.java).putExtra("storyid", story.id))
    }

    /** The story with that id (sent in this run, else read back from its row) is uploaded. */
    fun prepareAndPost(storyId: String) {
        getStory(storyId)?.let {
            if (!it.isPosted) post(it)
            return
        }
        StoryRetriever().addNewStory(context, storyId, object : StoryRetriever.NewStoryListener {
            override fun onNoStory() {
                AppLog.debug(this, "no story $storyId")
            }

            override fun onStoryRetrieved(storyObject: StoryObject) = post(storyObject)
        })
    }

    /** The user's stories that wait for upload or failed before (their rows) are uploaded. */
    fun postDrafts(userId: String?) {
        if (userId.isNullOrEmpty()) return
        StoryRetriever().loadStoriesForUser(context, userId, object : StoryRetriever.RetrievedListener {
            override fun onLoadComplete() {}

            override fun onStoryLoaded(storyObject: StoryObject) {
                if (!storyObject.isPosted && getStory(storyObject.id)?.let { StoryStatusUtils.isInProgress(it) } != true) {
                    post(storyObject)
                }
            }
        })
    }

    /** Lets the posted stories' timelines go (the service stops). */
    fun releaseResources() {
        posts.filter { it.isPosted }.forEach { it.release() }
    }

    /** Stops the render under way and drops the stories waiting. */
    fun cancelCreation() {
        preparationManager.clear()
    }

    private fun queue(story: StoryObject) {
        posts.removeAll { it.id == story.id }
        posts.add(story)
        story.status = StoryStatusUtils.STATUS_QUEUED
        UiUtils.isUploadInProgress = true
        EventCenter.getInstance().postEvent(EventIds.storyUploadQueued, story.id)
    }

    private fun post(story: StoryObject) {
        queue(story)
        preparationManager.submit(story)
    }

    private fun progress(story: StoryObject, progress: Int) {
        EventCenter.getInstance().postEvent(EventIds.storyUploadProgress, story.id, progress)
        EventManager.getInstance().postEvent(AnalyticsEvent.storyUploadProgress, story.id, progress)
        StoryService.getInstance()?.updateProgress(story.id, progress)
    }

    private fun fail(story: StoryObject, e: Exception?) {
        AppLog.error(this, "upload of ${story.id} failed", e)
        StoryUploadLauncher.updateStatus(story.id, true, true)
    }

    /** The rendered file is stored, then the story published with its address. */
    private fun upload(story: StoryObject) {
        val path = story.timeline.finalPath
        if (path == null || !File(path).exists()) {
            fail(story, IllegalStateException("story ${story.id} has no rendered file"))
            return
        }
        story.path = path
        val uploader = CoreComponentHolder.component.getFirebase()
        MainThreadRunner.runOnMainThread {
            uploader.uploadMediaObject(
                SimpleUploadMedia(path, "story", File(path).name),
                { code, result ->
                    if (code == BasicCallBack.CallBackSuccessCode.SUCCESS && result is String) {
                        publish(story, uploader.getPublicUrl(if (result.startsWith("/")) result else "/$result"))
                    }
                },
                { _, result -> (result as? Int)?.let { progress(story, 50 + it / 2) } },
                { _, _ -> fail(story, null) },
                uploadLifecycle
            )
        }
    }

    private fun publish(story: StoryObject, mediaUrl: String) {
        scope.launch {
            try {
                val body = JSONObject()
                    .put("sid", story.id)
                    .put("cid", story.authorId)
                    .put("url", mediaUrl)
                    .put("type", story.type)
                    .put("caption", story.caption)
                    .put("ed", story.isEdit)
                    .put("eid", story.eid)
                    .put("name", story.name)
                    .put("scaleType", story.scaleType)
                    .put("uploadType", story.uploadType)
                val answer = BaseRemoteNetworkUtils.asyncCallStringResponse(
                    "/story/publish", body, null, null, 0, "POST"
                )
                publishResponseHandler.handleResponse(context, story, JSONObject(answer).optJSONObject("data"), logger)
            } catch (e: Exception) {
                fail(story, e)
            }
        }
    }

    private inner class PreparationListener : StoryPreparationManager.StatusListener {
        override fun onPrepared(storyObject: StoryObject) {}

        override fun onFailed(storyObject: StoryObject, exception: Exception) = fail(storyObject, exception)

        override fun onProgress(storyObject: StoryObject, progress: Int) = progress(storyObject, progress / 2)

        override fun onSuccess(storyObject: StoryObject) = upload(storyObject)

        override fun onStarted(storyObject: StoryObject) {
            storyObject.status = StoryStatusUtils.STATUS_UPLOADING
            StoryService.getInstance()?.startForegroundIfNeeded(storyObject.id)
            EventCenter.getInstance().postEvent(EventIds.storyUploadStarted, storyObject.id)
            EventManager.getInstance().postEvent(AnalyticsEvent.storyUploadStarted, storyObject.id)
        }

        override fun onRestarted(storyObject: StoryObject) {
            EventCenter.getInstance().postEvent(EventIds.storyUploadRetried, storyObject.id)
        }
    }

    companion object {
        private val shared by lazy { StoryUploadManager() }

        @JvmStatic
        fun getInstance(): StoryUploadManager = shared
    }
}
