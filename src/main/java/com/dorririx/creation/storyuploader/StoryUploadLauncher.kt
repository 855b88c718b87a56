package com.dorririx.creation.storyuploader

import android.content.Intent
import app.events2.AnalyticsEvent
import app.events2.EventManager
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.UiUtils
import com.dorririx.services.StoryService
import drafts.DraftRepository
import events.EventCenter
import events.EventIds

/** Starts the upload service and records how a story's upload ended. */
object StoryUploadLauncher {

    /**
     * Starts the upload service with no story: it posts the signed-in user's stories that wait for
     * upload (their rows' status).
     */
    @JvmStatic
    fun launch() {
        val context = FragmentUtils.appContext
        context.startService(Intent(context, StoryService::class.java))
    }

    /**
     * A story's upload ended ([complete]): posted, or failed with [error]; the row keeps the status,
     * so a failed story is tried again on the next run. Once nothing is left to upload the service
     * stops.
     */
    @JvmStatic
    fun updateStatus(storyId: String, complete: Boolean, error: Boolean) {
        val manager = StoryUploadManager.getInstance()
        val story = manager.getStory(storyId)
        if (story != null) {
            story.status = when {
                !complete -> StoryStatusUtils.STATUS_UPLOADING
                error -> StoryStatusUtils.STATUS_FAILED
                else -> StoryStatusUtils.STATUS_POSTED
            }
            if (story.localId != 0) {
                DraftRepository.setStatusById(story.localId, story.status)
            }
        }
        UiUtils.isUploadInProgress = StoryStatusUtils.isAnyInProgress(manager.posts)
        if (!complete) {
            return
        }
        EventCenter.getInstance().postEvent(EventIds.storyUploadCompleted, storyId)
        EventManager.getInstance().postEvent(if (error) AnalyticsEvent.storyUploadFailed else AnalyticsEvent.storyUploadCompleted, storyId)
        val service = StoryService.getInstance() ?: return
        service.onCreationFinished(storyId, error, !error)
        if (manager.isIdle()) {
            service.stopService()
        }
    }
}
