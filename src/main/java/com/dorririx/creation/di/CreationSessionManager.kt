package com.dorririx.creation.di

import com.dorririx.creation.storyuploader.StoryUploadManager
import drafts.DraftRepository

/**
 * The signed-in session the creation module works under. The app's logout (DorririxCreationReceiver's
 * LOG_OUT) sets no session and clears what the module kept for the user: the stories waiting for
 * upload and the story on the creation screen.
 */
class CreationSessionManager {

    private var session: String? = null

    fun setSession(session: String?) {
        this.session = session
    }

    fun clear() {
        StoryUploadManager.getInstance().run {
            cancelCreation()
            posts.clear()
        }
        DraftRepository.setCurrentStory(null)
    }
}
