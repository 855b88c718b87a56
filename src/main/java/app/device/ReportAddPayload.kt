/*
 * Pairs batch data JSON with its query parameters for a report add.
 */
package app.device

import org.json.JSONObject

data class ReportAddPayload(
    val batchData: JSONObject,
    val queryParams: JSONObject
)
