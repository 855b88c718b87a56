/*
 * Holds a settable source and campaign plus a random UUID session id that is created on first read
 * and then stays fixed.
 */
package com.dorririx.common.analytics

import java.util.UUID

class SourceInfo {
    private var source: String? = null
    private var campaign: String? = null

    val sessionId by lazy {
        UUID.randomUUID().toString()
    }

    fun setSource(source: String?) {
        this.source = source
    }

    fun setCampaign(campaign: String?) {
        this.campaign = campaign
    }
}
