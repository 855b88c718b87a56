package app.config

import he.c_2

/**
 * As a data class with Array fields, equals and hashCode compare those arrays by reference, not by
 * content. Nothing keeps zoomMin, zoomDefault and zoomMax in order, and the tooltip-delay arrays
 * may hold null elements. Two properties are named differently from their annotation strings, so
 * renaming them leaves those strings unchanged.
 */
data class VibesConfigData(
    @c_2("isVibesCreatorEnabled")
    val isVibesCreatorEnabled: Boolean?,
    @c_2("isVibesViewerEnabled")
    val isVibesViewerEnabled: Boolean?,
    @c_2("zoomDefault")
    val zoomDefault: Float?,
    @c_2("zoomMax")
    val zoomMax: Float?,
    @c_2("zoomMin")
    val zoomMin: Float?,
    @c_2("zingLOne")
    val zingLOne: Int?,
    @c_2("zingLTwo")
    val zingLTwo: Int?,
    @c_2("zingLThree")
    val zingLThree: Int?,
    @c_2("zoomSliderTimeoutSec")
    val zoomSliderTimeoutSec: Int?,
    @c_2("interactionsModeration")
    val interactionsModeration: Boolean?,
    @c_2("allowOnlyVibesMsgs")
    val allowOnlyVibesMessages: Boolean?,
    @c_2("volume")
    val volume: Int?,
    @c_2("muteIconVisible")
    val muteIconVisible: Boolean?,
    @c_2("vibeLoaderText")
    val vibeLoaderText: Array<String>?,
    @c_2("creationToolTipDelay")
    val creationToolTipDelay: Array<Int?>?,
    @c_2("reactionToolTipDelay")
    val reactionToolTipDelay: Array<Int?>?,
    @c_2("reactionToolTipText")
    val reactionToolTipText: String?,
    @c_2("widgetsEnabled")
    val widgetsEnabled: Boolean?,
    @c_2("widgetRenderUrl")
    val widgetRenderUrl: String?,
    @c_2("widgetWidth")
    val widgetWidthPer: Float?,
    @c_2("widgetAspectRatio")
    val widgetAspectRatio: Float?,
    @c_2("widgetInteractionBlackList")
    val widgetInteractionBlackList: String?,
    @c_2("stickyCreationExperiment")
    val stickyCreationExperiment: Boolean?,
    @c_2("gifBtnShimmerCount")
    val gifBtnShimmerCount: Int?,
    @c_2("isStickyListViewerEnabled")
    val isStickyListViewerEnabled: Boolean?,
    @c_2("isGibberishDetectionEnabled")
    val isGibberishDetectionEnabled: Boolean?,
    @c_2("isStickyShareEnabled")
    val isStickyShareEnabled: Boolean?
)
