package gi

import org.json.JSONObject

/**
 * What a creation opened for one effect carries: the effect's id, handed to the creation screen
 * as JSON (its "extra_tracking_data").
 */
class TrackingData(val effectId: String) {

    fun toJson(): String = JSONObject().put("effectId", effectId).toString()
}
