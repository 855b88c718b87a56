/*
 * Gson target for ad settings, and not a ConfigModel subclass, so it has no "ty" or "enable" pair.
 * Its fields form three groups: Long timing values, Boolean show switches, and String ad URLs and
 * ad-unit names. Every field is nullable, so a key missing from the JSON comes through as null and
 * readers must apply their own defaults.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class MlibAdConfig(
    @SerializedName("bannerStayTime")
    val bannerStayTime: Long?,
    @SerializedName("gapBtwBannerAds")
    val gapBtwBannerAds: Long?,
    @SerializedName("userWarmUpTime")
    val userWarmUpTime: Long?,
    @SerializedName("midRollBannerStayTime")
    val midRollBannerStayTime: Long?,
    @SerializedName("midRollGapBtwBannerAds")
    val midRollGapBtwBannerAds: Long?,
    @SerializedName("midRollUserWarmUpTime")
    val midRollUserWarmUpTime: Long?,
    @SerializedName("showAdsExploreTab")
    val showAdsExploreTab: Boolean?,
    @SerializedName("showAdsVibe")
    val showAdsVibe: Boolean?,
    @SerializedName("showMidRollAds")
    val showMidRollAds: Boolean?,
    @SerializedName("adUrl")
    val adUrl: String?,
    @SerializedName("midRollAdUrl")
    val midRollAdUrl: String?,
    @SerializedName("bannerForYouLiveAdUnit")
    val bannerForYouLiveAdUnit: String?,
    @SerializedName("bannerForYouRecordingAdUnit")
    val bannerForYouRecordingAdUnit: String?,
    @SerializedName("bannerExploreTabAdUnit")
    val bannerExploreTabAdUnit: String?,
    @SerializedName("bannerExploreTileVibeRecordingAdUnit")
    val bannerExploreTileVibeRecordingAdUnit: String?,
    @SerializedName("bannerExploreTileVibeLiveAdUnit")
    val bannerExploreTileVibeLiveAdUnit: String?,
    @SerializedName("bannerExploreTileNonVibeRecordingAdUnit")
    val bannerExploreTileNonVibeRecordingAdUnit: String?,
    @SerializedName("bannerExploreTileNonVibeLiveAdUnit")
    val bannerExploreTileNonVibeLiveAdUnit: String?,
    @SerializedName("midRollForYouRecordingAdUnit")
    val midRollForYouRecordingAdUnit: String?,
    @SerializedName("midRollExploreVibeRecordingAdUnit")
    val midRollExploreVibeRecordingAdUnit: String?,
    @SerializedName("midRollExploreNonVibeRecordingAdUnit")
    val midRollExploreNonVibeRecordingAdUnit: String?,
)
