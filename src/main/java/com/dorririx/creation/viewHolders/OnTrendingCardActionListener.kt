package com.dorririx.creation.viewHolders

import com.dorririx.creation.features.trending.HashtagInfo
import com.dorririx.creation.fx.SelectedFxData
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.models.AudioEntry

/**
 * What a trending card tells the camera (CameraFragment's trending panel): the trend's hashtag,
 * fx and music once loaded, to apply; its hashtag page to open; and whether the story is still
 * empty, so the trend applies without asking.
 */
interface OnTrendingCardActionListener {

    fun onTrendingApplied(hashtagInfo: HashtagInfo?, baseDescription: BaseFxDescription?,
                          audioEntry: AudioEntry?, preSelectedFxData: SelectedFxData?)

    fun onHashtagOpen(hashtagUrl: String)

    fun isTimelineEmpty(): Boolean
}
