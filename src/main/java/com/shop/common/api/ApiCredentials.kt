package com.shop.common.api

object ApiCredentials {
    // Values keep their surrounding double quotes.
    val userId: String = "\"YOUR_API_USER\""
    /**
     * EngagementScope uses clientId in debug mode and clientSecret otherwise.
     */
    val clientId: String = "\"YOUR_DEBUG_API_PASSWORD\""
    val clientSecret: String = "\"YOUR_RELEASE_API_PASSWORD\""
}
