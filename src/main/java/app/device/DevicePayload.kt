/*
 * Groups device info JSON, batch metadata and query parameters into one payload.
 */
package app.device

import app.batch.BatchRequest
import org.json.JSONObject

class DevicePayload(
    val deviceInfo: JSONObject,
    val sdkMeta: BatchRequest,
    val queryParams: JSONObject
)
