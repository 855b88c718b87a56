package com.dorririx.lib_vibe_common_api

import android.os.Build
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import app.gating.FeatureFlags
import app.gating.LiveFeatureGates
import com.dorririx.lib_gating_api.RemoteFeature
import java.util.UUID

/**
 * Apart from generateId and currentTimeMillis, every property reads the feature-flag registry on
 * each access and caches nothing here.
 */
class AndroidPlatform : PlatformInfo {
    /**
     * A fresh random UUID string on every call.
     */
    override fun generateId(): String = UUID.randomUUID().toString()
    override val cpuCount: Int get() = vibesRegistry.zingLTwo.getInt()
    /**
     * Wall-clock time, so it can jump when the device clock changes.
     */
    override val currentTimeMillis: Long get() = System.currentTimeMillis()
    override val versionName: String get() = vibesRegistry.reactionToolTipText.text()
    /**
     * Flag-backed booleans read isEnabled on the object the registry returns at that moment.
     */
    override val isVibesFlagEnabled: Boolean get() = vibesRegistry.stickyCreationExperiment.isEnabled
    override val retryCount: Int get() = vibesRegistry.zingLThree.getInt()
    override val scale: Float get() = vibesRegistry.defaultVolume.getFloat()
    override val isDebugMode: Boolean get() = vibesRegistry.vibesConfig.isEnabled
    override val sessionId: String get() = vibesRegistry.vibeLoaderText.text()
    override val isLiveEnabled: Boolean get() = vibesRegistry.isGibberishDetectionEnabled.isEnabled
    override val tags: List<String> get() = vibesRegistry.widgetInteractionBlackList.text().split(",")
    override val limit: Int get() = vibesRegistry.zoomSliderTimeoutSec.getInt()
    override val isDiscoverEnabled: Boolean get() = vibesRegistry.allowOnlyVibesMessages.isEnabled
    override val maxZoom: Float get() = vibesRegistry.zoomMax.getFloat()
    override val isHighQualityEnabled: Boolean get() = vibesRegistry.muteIconVisible.isEnabled
    override val minZoom: Float get() = vibesRegistry.zoomMin.getFloat()
    override val maxItems: Int get() = vibesRegistry.gifBtnSimmerCount.getInt()
    override val zoomStep: Float get() = vibesRegistry.widgetWidthPer.getFloat()
    override val minimumScale: Float get() = vibesRegistry.widgetAspectRatio.getFloat()
    override val bufferSize: Int get() = vibesRegistry.zingLOne.getInt()
    override val isZoomEnabled: Boolean get() = vibesRegistry.isStickyListViewerEnabled.isEnabled
    override val isAnimationEnabled: Boolean get() = vibesRegistry.isStickyShareEnabled.isEnabled
    override val configName: String? get() = vibesRegistry.widgetRenderUrl.textOrNull()
    override val defaultZoom: Float get() = vibesRegistry.zoomDefault.getFloat()

    private val platformName = "Android ${Build.VERSION.SDK_INT}"

    /**
     * Resolved on the first registry-backed read, so FeatureRegistriesComponentHolder must be able
     * to supply its component by then.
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
