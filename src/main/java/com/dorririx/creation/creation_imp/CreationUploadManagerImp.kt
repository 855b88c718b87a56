/*
 * Answers story-upload queries by reading the posts of the StoryUploadManager singleton on every
 * call, so nothing is cached. The other methods build the story service intent, start the upload
 * launcher, or open the profile photo picker.
 */
package com.dorririx.creation.creation_imp

import android.content.Context
import android.content.Intent
import upload.CreationUploadManager
import com.dorririx.services.StoryService
import com.dorririx.creation.storyuploader.StoryStatusUtils
import com.dorririx.creation.storyuploader.StoryUploadLauncher
import com.dorririx.creation.storyuploader.StoryUploadManager
import callbacks.EventCallbacks
import app.bridge.ProfilePhotoPicker
import com.dorririx.core.activities.BaseActivity
import activity.ActivityResolver

class CreationUploadManagerImp : CreationUploadManager {
    override fun getStoryIds(): List<String> {
        // Only posts whose isPosted is true are kept, and their ids come back in list order.
        return StoryUploadManager.getInstance().posts.filter { it.isPosted }.map { it.id }
    }

    override fun allStoryPosted(): Boolean {
        // The !! throws NullPointerException if posts is null. An empty list returns true, because
        // all() over no elements is true.
        val storyObjects = StoryUploadManager.getInstance().posts!!
        // 11 is the posted upload status
        return storyObjects.all { it.status == StoryStatusUtils.STATUS_POSTED }
    }

    override fun storiesIsEmpty(): Boolean {
        return StoryUploadManager.getInstance().posts.isEmpty()
    }

    override fun isAnyStoryInProgress(): Boolean {
        val storyObjects = StoryUploadManager.getInstance().posts
        return StoryStatusUtils.isAnyInProgress(storyObjects)
    }

    override fun isAnyStoryInFailedState(): Boolean {
        val storyObjects = StoryUploadManager.getInstance().posts
        return StoryStatusUtils.isAnyFailed(storyObjects)
    }

    override fun clearAllPostedStories() {
        StoryUploadManager.getInstance().clearPosts()
    }

    override fun startStoryIntent(context: Context): Intent {
        return Intent(context, StoryService::class.java).apply {
            action = "start_foreground_servic"
        }
    }

    override fun launchStoryService() {
        StoryUploadLauncher.launch()
    }

    override fun profilePictureUpdateHandlerStart(
        context: Context?,
        onImageSelectedListener: EventCallbacks,
        gradientType: Int
    ) {
        // With no context (or one outside an app screen) the picker is not opened and the
        // listener is never passed on. The picker has one look, so gradientType selects nothing.
        val activity = context?.let { ActivityResolver.findActivity(it) } as? BaseActivity ?: return
        // The activity passed on is the BaseActivity found from the context, not the context
        // itself.
        ProfilePhotoPicker.showImageSourceDialog(activity, onImageSelectedListener)
    }

}
