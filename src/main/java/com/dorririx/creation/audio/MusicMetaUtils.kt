/*
 * Edits the "story_tag" key in a story object's meta JSON string and saves the changed story
 * through DraftRepository. removeStoryTag deletes that key, and addMusicTag writes the audio
 * entry's musicTag under it. Both return without changes when given null input. A JSON parse
 * failure is logged to crash reporting rather than thrown, and in that case metaJson is not
 * changed and nothing is saved.
 */
package com.dorririx.creation.audio

import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.models.StoryObject
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import org.json.JSONException
import org.json.JSONObject
import reporting.CrashReportingManager
import drafts.DraftRepository

/**
 * Utils to add & remove the story tag of a [StoryObject].
 * The main funcs to use are [removeStoryTag] & [addMusicTag]
 */
class MusicMetaUtils {

    companion object {

        private val crashReportingManager: CrashReportingManager by lazy {
            ReportingComponentHolder.component.crashReportingManager()
        }

        /**
         * Removes story tag from story object & updates it in [DraftRepository]
         */
        @JvmStatic
        fun removeStoryTag(mStoryObject: StoryObject?) {
            if (mStoryObject == null) return
            if (mStoryObject.metaJson == null) return
            try {
                val jsonObject = JSONObject(mStoryObject.metaJson!!)
                // Removing a key that is absent leaves the JSON unchanged, but the story is still
                // written back and saved.
                jsonObject.remove("story_tag")
                mStoryObject.metaJson = jsonObject.toString()
                DraftRepository.updateStory(mStoryObject, null)
            } catch (e: JSONException) {
                crashReportingManager.logException(e)
            }
        }

        @JvmStatic
        fun addMusicTag(mStoryObject: StoryObject?, audioEntry: AudioEntry?) {
            if (mStoryObject == null) return
            if (audioEntry == null) return
            // Without a music tag nothing is written, so any existing story_tag stays as it was.
            if (audioEntry.musicTag == null) return
            try {
                if (audioEntry.musicTag != null) {
                    // A null metaJson starts from an empty meta JSON object.
                    val jsonObject = mStoryObject.metaJson?.let { JSONObject(it) } ?: JSONObject()
                    // put replaces any story_tag already in the meta.
                    jsonObject.put("story_tag", audioEntry.musicTag)
                    mStoryObject.metaJson = jsonObject.toString()
                    DraftRepository.updateStory(mStoryObject, null)
                }
            } catch (e: JSONException) {
                crashReportingManager.logException(e)
            }
        }
    }
}
