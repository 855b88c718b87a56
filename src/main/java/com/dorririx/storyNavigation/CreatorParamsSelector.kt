package com.dorririx.storyNavigation

import com.dorririx.ropoRemote.data.model.CreatorPageInfo

/**
 * Reusable selector returning params; a null value is returned as is.
 */
object CreatorParamsSelector : (CreatorPageInfo) -> String? {
    override fun invoke(it: CreatorPageInfo): String? = it.params

}
