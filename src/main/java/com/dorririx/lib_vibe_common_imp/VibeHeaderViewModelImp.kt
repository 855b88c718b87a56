/*
 * Holds the header title and view-count state. setHeader and setCount publish into state flows.
 * countFlow merges the locally set count with counts carried by repository messages, and
 * resultFlow passes the repository's result flow through. Each flow is built lazily on first use.
 */
package com.dorririx.lib_vibe_common_imp

import vibe.canvas.CanvasHeaderState
import com.dorririx.lib_vibe_common_api.data.VibeHeaderData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import interaction.messages.ViewCountInteractionMessage
import vibe.VibeInteractionRepository

class VibeHeaderViewModelImp(
    private val messagingDataSource: VibeInteractionRepository
) : CanvasHeaderState {

    private val vibeHeaderViewCountFromData by lazy {
        MutableStateFlow<Long?>(null)
    }

    /**
     * Only ViewCountInteractionMessage items pass, and a message without interactionsData emits
     * null.
     */
    private val headerViewCountFromRtm by lazy {
        messagingDataSource.messageFlow
            .filter { it is ViewCountInteractionMessage }
            .map { (it as ViewCountInteractionMessage).interactionsData?.count }
    }

    private val vibeHeaderFlow by lazy {
        MutableStateFlow<VibeHeaderData?>(null)
    }

    override val titleFlow: MutableStateFlow<VibeHeaderData?>
        get() = vibeHeaderFlow

    // Merges both view count sources into one flow
    private val vibeHeaderViewCount by lazy {
        // flattenMerge collects both sources concurrently, so emissions interleave and include the
        // local state flow's initial null.
        flowOf(headerViewCountFromRtm, vibeHeaderViewCountFromData).flattenMerge()
    }

    private val vibeInteractionLoadedFlow by lazy {
        messagingDataSource.resultFlow
    }

    override val resultFlow: Flow<Result<Any>?>
        get() = vibeInteractionLoadedFlow
    override val countFlow: Flow<Long?>
        get() = vibeHeaderViewCount

    override fun setHeader(title: String?, subtitle: String?) {
        // A header is published if either part has text, so a null title with subtitle "Live" is
        // still set.
        if (title.isNullOrEmpty() && subtitle.isNullOrEmpty()) return
        vibeHeaderFlow.value = VibeHeaderData(title, subtitle)
    }

    override fun setCount(count: Long?) {
        if (count == null) return
        // Zero and negative counts are dropped, so the local count holds only its initial null or
        // a positive value.
        if (count <= 0) return
        vibeHeaderViewCountFromData.value = count
    }
}
