package com.dorririx.creation.features.utils

import com.dorririx.creation.domain.models.AVMultiCastLayoutOptionsEnum
import com.dorririx.creation.domain.models.AVSoloCastLayoutOptionsEnum
import com.dorririx.creation.views.PlayPauseIconAlignmentMode

/**
 * The AV media layouts a live action names by number: the number is the place of the layout in
 * the overlay's alignment modes (0 vertical split ... 4 only media, 5 and 6 the co-host mini
 * layouts), which name the solo-cast and multi-cast layouts alike.
 */
object AvLayoutResolver {

    /**
     * The solo-cast or multi-cast layout of [layoutId]; an unknown number gives the vertical split.
     */
    fun fromLayoutId(layoutId: Int): Enum<*> {
        val name = PlayPauseIconAlignmentMode.entries.getOrNull(layoutId)?.name
            ?: return AVSoloCastLayoutOptionsEnum.VERTICAL_SPLIT
        return AVSoloCastLayoutOptionsEnum.entries.firstOrNull { it.name == name }
            ?: AVMultiCastLayoutOptionsEnum.entries.firstOrNull { it.name == name }
            ?: AVSoloCastLayoutOptionsEnum.VERTICAL_SPLIT
    }

    /** Where the overlay puts its play/pause icon for a layout; the co-host only-media layout is only-media. */
    fun toOverlayLayout(layout: Enum<*>): PlayPauseIconAlignmentMode =
        if (layout == AVMultiCastLayoutOptionsEnum.CO_HOST_ONLY_MEDIA) PlayPauseIconAlignmentMode.ONLY_MEDIA
        else PlayPauseIconAlignmentMode.entries.firstOrNull { it.name == layout.name }
            ?: PlayPauseIconAlignmentMode.VERTICAL_SPLIT
}
