/*
 * Pairs a nullable list of raw JSON privacy entries with a status code.
 */
package user.privacy

import org.json.JSONObject

data class Privacy(val dataList: List<JSONObject>?, val status: Int)
