/*
 * Holds blocked users as raw JSON, with an optional failure message and a state.
 */
package user.privacy

import org.json.JSONObject

data class BlockedUser(
    val failMessage: String? = null,
    val blockUserList: ArrayList<JSONObject>? = null,
    val state: Int = 0
)
