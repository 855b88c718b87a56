/*
 * Carries two nullable flags, read from JSON keys that match their names, which switch live
 * refresh removal and live refresh addition separately.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class DynamicLiveRefreshFeatureConfigData(
    @SerializedName("isDynamicLiveRefreshRemovalEnabled")
    val isDynamicLiveRefreshRemovalEnabled: Boolean?,

    @SerializedName("isDynamicLiveRefreshAdditionEnabled")
    val isDynamicLiveRefreshAdditionEnabled: Boolean?
)
