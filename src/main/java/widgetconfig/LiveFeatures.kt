package widgetconfig

import app.gating.LiveFeatureGates
import liveconfig.LiveWidgetViewConfig

/** The features a live story offers now: its gates, and what its own config turns on. */
data class LiveFeatures(
    val comments: Boolean,
    val gifts: Boolean,
    val likes: Boolean,
    val share: Boolean,
    val ama: Boolean,
    val billboard: Boolean,
    val selfie: Boolean
)

fun buildLiveFeatures(config: LiveWidgetViewConfig?, gates: LiveFeatureGates) = LiveFeatures(
    comments = gates.comments().isEnabled,
    gifts = gates.gifts().isEnabled,
    likes = gates.likes().isEnabled,
    share = gates.share().isEnabled,
    ama = gates.getAmaFeature().isEnabled,
    billboard = gates.getBillboardFeature().isEnabled && config?.liveStoryDet?.billboardConfig?.enabled == true,
    selfie = gates.getSelfieFeature().isEnabled && config?.liveStoryDet?.selfieConfig?.enabled == true
)
