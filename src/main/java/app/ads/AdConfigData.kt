/*
 * Holds banner and mid-roll ad settings as parallel sets; Long fields default to 0 and URL fields
 * to null.
 */
package app.ads

data class AdConfigData(
    val bannerStayTime: Long? = 0L,
    val gapBtwBannerAds: Long? = 0L,
    val userWarmUpTime: Long? = 0L,
    val adUrl: String? = null,
    val midRollBannerStayTime: Long? = 0L,
    val midRollGapBtwBannerAds: Long? = 0L,
    val midRollUserWarmUpTime: Long? = 0L,
    val midRollAdUrl: String? = null
)
