/*
 * Describes the vibes feature settings that Gson reads: creator and viewer switches, zoom range
 * and default, zing levels, slider timeout, moderation and message rules, volume and mute icon,
 * loader and tooltip texts and delays, widget rendering and interaction settings, and several
 * sticky or detection switches. Every field is nullable, so callers pick their own fallback when a
 * key is missing.
 */
package app.config

import com.google.gson.annotations.SerializedName

/**
 * Two properties differ from their JSON keys: allowOnlyVibesMsgs maps to allowOnlyVibesMessages,
 * and widgetWidth maps to widgetWidthPer. Renaming a property keeps parsing unchanged, but editing
 * an annotation changes which key is read. Because this is a data class, equals and hashCode
 * compare the three Array properties by reference, not by their elements.
 */
data class VibesConfigData(
    @SerializedName("isVibesCreatorEnabled")
    val isVibesCreatorEnabled: Boolean?,
    @SerializedName("isVibesViewerEnabled")
    val isVibesViewerEnabled: Boolean?,
    @SerializedName("zoomDefault")
    val zoomDefault: Float?,
    @SerializedName("zoomMax")
    val zoomMax: Float?,
    @SerializedName("zoomMin")
    val zoomMin: Float?,
    @SerializedName("zingLOne")
    val zingLOne: Int?,
    @SerializedName("zingLTwo")
    val zingLTwo: Int?,
    @SerializedName("zingLThree")
    val zingLThree: Int?,
    @SerializedName("zoomSliderTimeoutSec")
    val zoomSliderTimeoutSec: Int?,
    @SerializedName("interactionsModeration")
    val interactionsModeration: Boolean?,
    @SerializedName("allowOnlyVibesMsgs")
    val allowOnlyVibesMessages: Boolean?,
    @SerializedName("volume")
    val volume: Int?,
    @SerializedName("muteIconVisible")
    val muteIconVisible: Boolean?,
    @SerializedName("vibeLoaderText")
    val vibeLoaderText: Array<String>?,
    @SerializedName("creationToolTipDelay")
    val creationToolTipDelay: Array<Int?>?,
    @SerializedName("reactionToolTipDelay")
    val reactionToolTipDelay: Array<Int?>?,
    @SerializedName("reactionToolTipText")
    val reactionToolTipText: String?,
    @SerializedName("widgetsEnabled")
    val widgetsEnabled: Boolean?,
    @SerializedName("widgetRenderUrl")
    val widgetRenderUrl: String?,
    @SerializedName("widgetWidth")
    val widgetWidthPer: Float?,
    @SerializedName("widgetAspectRatio")
    val widgetAspectRatio: Float?,
    @SerializedName("widgetInteractionBlackList")
    val widgetInteractionBlackList: String?,
    @SerializedName("stickyCreationExperiment")
    val stickyCreationExperiment: Boolean?,
    @SerializedName("gifBtnShimmerCount")
    val gifBtnShimmerCount: Int?,
    @SerializedName("isStickyListViewerEnabled")
    val isStickyListViewerEnabled: Boolean?,
    @SerializedName("isGibberishDetectionEnabled")
    val isGibberishDetectionEnabled: Boolean?,
    @SerializedName("isStickyShareEnabled")
    val isStickyShareEnabled: Boolean?
)
