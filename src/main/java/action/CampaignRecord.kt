/*
 * Immutable holder of one campaign entry: a numeric id, a campaign id, an expiry value and a
 * payload string.
 */
package action

class CampaignRecord(val id: Long, val campaignId: String, val expiry: Long, val payload: String)
