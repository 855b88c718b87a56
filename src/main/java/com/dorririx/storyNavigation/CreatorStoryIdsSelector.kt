package com.dorririx.storyNavigation

import com.dorririx.ropoRemote.data.model.CreatorPageInfo

/**
 * Reusable selector returning storyIds; a null value is returned as is.
 */
object CreatorStoryIdsSelector : (CreatorPageInfo) -> String? {
    override fun invoke(it: CreatorPageInfo): String? = it.storyIds

}
