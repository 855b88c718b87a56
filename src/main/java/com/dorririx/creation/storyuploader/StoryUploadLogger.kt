package com.dorririx.creation.storyuploader

import androidx.collection.ArrayMap
import com.dorririx.core.util.Analytics
import com.dorririx.creation.models.StoryObject

/**
 * The upload pipeline's events (StoryPreparationManager, StoryPreparer, StoryPublishResponseHandler
 * log them), sent as analytics events of the "StoryUpload" category.
 */
class StoryUploadLogger {

    private fun log(action: String, params: Map<String, String?>, level: Int = 2) {
        Analytics.logEvent("StoryUpload", action, "storyUploader", ArrayMap<String, String?>().apply { putAll(params) }, level)
    }

    /** The story's render was given up after its retries. */
    fun logSkipped(storyId: String) = log("skipped", mapOf("sid" to storyId), 3)

    /** The story was rendered into [finalPath]. */
    fun logSuccess(storyId: String, finalPath: String?) = log("prepared", mapOf("sid" to storyId, "path" to finalPath))

    fun logNewStoryStatus(status: String, isVideo: Boolean, reason: String, storyObject: StoryObject) =
        log("newStory", mapOf("sid" to storyObject.id, "status" to status, "video" to isVideo.toString(), "reason" to reason))

    fun logExistingStoryStatus(storyId: String, status: String, isVideo: Boolean, reason: String) =
        log("editedStory", mapOf("sid" to storyId, "status" to status, "video" to isVideo.toString(), "reason" to reason))

    /** The server's publish answer held no story id. */
    fun logUploadError(eid: String?) = log("uploadError", mapOf("eid" to eid), 3)
}
