package pj

import org.json.JSONObject

/** The poll placed on a story (its question, options and placement) as the poll editor keeps it. */
class PollConfig(private val json: JSONObject) {
    fun toJson(): JSONObject = JSONObject(json.toString())
}
