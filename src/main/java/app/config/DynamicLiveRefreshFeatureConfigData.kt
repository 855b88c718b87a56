package app.config

import he.c_2

/**
 * Both flags are nullable, so null stays distinct from an explicit false.
 */
data class DynamicLiveRefreshFeatureConfigData(
    @c_2("isDynamicLiveRefreshRemovalEnabled")
    val isDynamicLiveRefreshRemovalEnabled: Boolean?,

    @c_2("isDynamicLiveRefreshAdditionEnabled")
    val isDynamicLiveRefreshAdditionEnabled: Boolean?
)
