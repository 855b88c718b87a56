/*
 * Top-level config payload decoded with kotlinx.serialization, grouping analytics, bottom tabs,
 * account-deletion and feature sections; any section may be null.
 */
package config.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlsariaConfigModel(
    val analyticsConfig: AnalyticsConfig?,
    @SerialName("bottomBar")
    val bottomTab: List<BottomBar>?,
    val userDeactivationAgreement: UserDeactivationAgreement?,
    val deleteAccountInfo: DeleteAccountInfo?,
    val featureConfig: FeatureConfig?
)
