/*
 * Implements PlatformInfo on Android by reading each setting from a feature-flag registry that is
 * fetched lazily from FeatureRegistriesComponentHolder. Every getter reads the registry again on
 * each access, so callers see the current flag values rather than a snapshot. String settings go
 * through textOrNull and text, which take stringValue first and fall back to a String value. For
 * the properties that cannot be null, a missing value becomes an empty string.
 */
package com.dorririx.lib_vibe_common_api

import android.os.Build
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import app.gating.FeatureFlags
import app.gating.LiveFeatureGates
import com.dorririx.lib_gating_api.RemoteFeature
import java.util.UUID

class AndroidPlatform : PlatformInfo {
    /**
     * Returns a new random UUID in its standard string form on every call.
     */
    override fun generateId(): String = UUID.randomUUID().toString()
    override val zingLevelTwoCount: Int get() = vibesRegistry.zingLTwo.getInt()
    override val currentTimeMillis: Long get() = System.currentTimeMillis()
    override val reactionToolTipText: String get() = vibesRegistry.reactionToolTipText.text()
    override val isStickyCreationExperimentEnabled: Boolean get() = vibesRegistry.stickyCreationExperiment.isEnabled
    override val zingLevelThreeCount: Int get() = vibesRegistry.zingLThree.getInt()
    override val defaultVolume: Float get() = vibesRegistry.defaultVolume.getFloat()
    override val isVibesEnabled: Boolean get() = vibesRegistry.vibesConfig.isEnabled
    override val vibeLoaderText: String get() = vibesRegistry.vibeLoaderText.text()
    override val isGibberishDetectionEnabled: Boolean get() = vibesRegistry.isGibberishDetectionEnabled.isEnabled
    /**
     * Splits on commas without trimming: "a, b" gives "a" and " b", and an empty setting gives a
     * list holding one empty string rather than an empty list.
     */
    override val widgetInteractionBlackList: List<String> get() = vibesRegistry.widgetInteractionBlackList.text().split(",")
    override val zoomSliderTimeoutSec: Int get() = vibesRegistry.zoomSliderTimeoutSec.getInt()
    override val allowOnlyVibesMessages: Boolean get() = vibesRegistry.allowOnlyVibesMessages.isEnabled
    override val maxZoom: Float get() = vibesRegistry.zoomMax.getFloat()
    override val isMuteIconVisible: Boolean get() = vibesRegistry.muteIconVisible.isEnabled
    override val minZoom: Float get() = vibesRegistry.zoomMin.getFloat()
    override val gifButtonShimmerCount: Int get() = vibesRegistry.gifBtnSimmerCount.getInt()
    override val widgetWidthPercent: Float get() = vibesRegistry.widgetWidthPer.getFloat()
    override val widgetAspectRatio: Float get() = vibesRegistry.widgetAspectRatio.getFloat()
    override val zingLevelOneCount: Int get() = vibesRegistry.zingLOne.getInt()
    override val isStickyListViewerEnabled: Boolean get() = vibesRegistry.isStickyListViewerEnabled.isEnabled
    override val isStickyShareEnabled: Boolean get() = vibesRegistry.isStickyShareEnabled.isEnabled
    /**
     * This string setting alone stays nullable; nothing is put in its place when the flag has no
     * text.
     */
    override val widgetRenderUrl: String? get() = vibesRegistry.widgetRenderUrl.textOrNull()
    override val defaultZoom: Float get() = vibesRegistry.zoomDefault.getFloat()

    private val platformName = "Android ${Build.VERSION.SDK_INT}"

    /**
     * Fetched from the component holder on the first getter call and reused after that.
     */
    private val vibesRegistry: FeatureFlags by lazy {
        FeatureRegistriesComponentHolder.getComponent().featureFlags
    }


    private val liveRegistry: LiveFeatureGates by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveFeatureGates
    }

    /**
     * String flags keep their value in prefs once the remote config writes it; before that the
     * registered fallback stands.
     */
    private fun RemoteFeature.textOrNull(): String? = stringValue ?: value as? String

    private fun RemoteFeature.text(): String = textOrNull().orEmpty()
}
