/*
 * Maps a comment's moderation state string to a colour for it.
 */
package com.dorririx.core.live.comment.presentation

import com.dorririx.common.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

object LiveCommentModerationStateHelper {

    fun getColorForModerationState(state: String?): Int {
        // Lazy, so the resource provider is looked up only for the two states that need a colour.
        val resourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }
        // Any other state, including "ac" and null, gives -1.
        return when (state) {
            "rj" -> resourceProvider.getColor(R.color.strawberry_o_80)
            "nm" -> resourceProvider.getColor(R.color.white_o_40)
            "ac" -> -1
            else -> -1
        }
    }

}
