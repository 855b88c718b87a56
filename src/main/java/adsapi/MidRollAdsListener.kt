package adsapi

/**
 * What the page showing a mid-roll hears: whether the ad loaded, and when it ended.
 */
interface MidRollAdsListener {
    fun onAdLoaded(isAdLoaded: Boolean)

    fun onAdFinished()
}
