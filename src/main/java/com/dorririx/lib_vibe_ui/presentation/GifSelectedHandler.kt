/*
 * Handles a picked GIF URL. It stores the URL in the shared state and adds sticky-creation data to
 * the selection scope when a provider yields some. It then records the URL, enables tracking and
 * closes the sheet.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import com.dorririx.lib_vibe_ui.kmp.analytics.addEventParam
import com.dorririx.lib_vibe_ui.kmp.analytics.addStickyDataEngagement
import com.dorririx.lib_vibe_ui.kmp.analytics.enableTracking

private class GifSelectedHandler(
    private val gifUrl: MutableState<String?>,
    private val getStickyCreationCommentData: (() -> StickyCreationEventDataHolder?)?,
    private val selectGifScope: EngagementEventScope,
    private val isGifBottomSheetVisible: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(url: String) {
        gifUrl.value = url
        // The provider and its result may each be null; either case skips the sticky engagement
        // data without failing.
        getStickyCreationCommentData?.invoke()?.let { commentData ->
            commentData.addStickyDataEngagement(selectGifScope)
        }
        selectGifScope.addEventParam("gif_added", url)
        selectGifScope.enableTracking()
        isGifBottomSheetVisible.value = false
    }
}
