package com.dorririx.creation.util

import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.models.StoryObject

/**
 * The creation screen as its fragments see it (CreationActivity): the story being made, and the
 * steps forward and back that the fragments report with their id and data.
 */
interface TimelineHelper {

    val timeline: RAVTimeline

    fun getStoryObject(): StoryObject

    fun onStoryChanged()

    fun onStorySaved(isSuccess: Boolean, storyObject: StoryObject)

    fun onPrevious(fragmentId: Int, vararg data: Any)

    fun onNext(fragmentId: Int, vararg data: Any)

    /** Takes [storyObject] (a draft when [isDraft]) as the story being made. */
    fun restoreStory(isDraft: Boolean, storyObject: StoryObject)

    /** Ends creation with this activity result, handing back the story's id. */
    fun finishWithResult(result: Int)
}
