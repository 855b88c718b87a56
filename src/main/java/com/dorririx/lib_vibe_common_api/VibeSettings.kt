package com.dorririx.lib_vibe_common_api

import app.gating.FeatureFlags
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

/**
 * The vibe settings the canvas screen reads, each from the feature-flag registry on every call:
 * the player's starting volume, whether the mute icon is shown, the creator widgets and the board's
 * reaction tooltip.
 */
class VibeSettings(private val flags: FeatureFlags) {
    fun volume(): Float = flags.defaultVolume.getFloat()

    fun isMuteToolTipShown(): Boolean = flags.muteIconVisible.isEnabled

    fun isCreatorWidgetEnabled(): Boolean = flags.widgetsEnabled.isEnabled

    /**
     * The board's reaction tooltip shows once a text is set for it.
     */
    fun isActivityBoardToolTipEnable(): Boolean =
        !(flags.reactionToolTipText.stringValue ?: flags.reactionToolTipText.value as? String).isNullOrEmpty()
}

fun vibeSettings(): VibeSettings = VibeSettings(FeatureRegistriesComponentHolder.getComponent().featureFlags)
