package com.dorririx.creation.storyuploader

import com.dorririx.creation.models.StoryObject

/**
 * The upload states a story's status holds once it is sent (CreationActivity's publish sets 1; the
 * row keeps the status, so a story read back from its row resumes where it stood).
 */
object StoryStatusUtils {
    /** Sent for upload, waiting its turn (what CreationActivity's publish sets). */
    const val STATUS_QUEUED = 1
    /** Being rendered, stored or published. */
    const val STATUS_UPLOADING = 2
    /** Its render, file upload or publish failed; the next run of the pipeline tries it again. */
    const val STATUS_FAILED = 10
    /** Posted (CreationUploadManagerImp reads 11 as posted). */
    const val STATUS_POSTED = 11

    fun isInProgress(story: StoryObject): Boolean =
        story.status == STATUS_QUEUED || story.status == STATUS_UPLOADING

    @JvmStatic
    fun isAnyInProgress(stories: List<StoryObject>?): Boolean = stories?.any { isInProgress(it) } ?: false

    @JvmStatic
    fun isAnyFailed(stories: List<StoryObject>?): Boolean = stories?.any { it.status == STATUS_FAILED } ?: false
}
