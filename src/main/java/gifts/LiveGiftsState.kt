package gifts

import org.json.JSONObject

/**
 * One step of the live gift list's loading (LiveGiftsViewModel.liveGifts): state 1 while a page
 * loads, 0 with the page's gifts, 2 with the message to show.
 */
data class LiveGiftsState(
    val message: String? = null,
    val gifts: ArrayList<JSONObject>? = null,
    val state: Int = 0
)
