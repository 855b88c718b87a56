package com.dorririx.platform.logger

/**
 * Analytics of the social-proof strip shown over a live stream.
 */
interface SocialStripLogger {
    fun sendStartImpression(stripType: String, username: String?, cityName: String, productName: String)

    fun sendViewStripClick(stripType: String, userName: String?, cityName: String, productName: String, productId: String)

    fun sendClosedImpression(duration: Int, isAuto: Boolean)

    fun setUserCount(count: Long?)
}
