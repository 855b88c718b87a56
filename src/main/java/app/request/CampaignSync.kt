/*
 * Bundles a campaign list with two Long timing values used for syncing.
 */
package app.request

import app.model.Campaign

class CampaignSync(
    val campaigns: List<Campaign>,
    val syncInterval: Long,
    val globalDelay: Long
)
