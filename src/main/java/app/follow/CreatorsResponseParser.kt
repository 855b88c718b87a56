/*
 * Turns a JSON object into a BlocksResult of CreatorsModel items plus prev and next cursors,
 * decoding each element through GsonParser and marking the result with status 1.
 */
package app.follow

import app.tabs.ApiResultParser
import app.tabs.ProviderFactory
import com.dorririx.common.gson.GsonParser
import com.dorririx.core.models.follow.CreatorsModel
import org.json.JSONObject

/** Parses the creators list and its `prev`/`next` cursors from a response. */
object CreatorsResponseParser: ProviderFactory {
    override fun create(data: JSONObject?): ApiResultParser.BlocksResult<*> {
        val creatorsRawArray = data?.optJSONArray("creators")
        val prev = data?.optString("prev", null)
        val next = data?.optString("next", null)
        val creatorsList = arrayListOf<CreatorsModel>()
        // Null data or a missing creators array gives length 0, so an empty list is returned.
        val length = creatorsRawArray?.length() ?: 0
        for (i in 0 until length) {
            val item = creatorsRawArray?.optJSONObject(i)
            val block = GsonParser.fromJson(item.toString(), CreatorsModel::class.java)
            // Null decode results are dropped, so the list can be shorter than the array.
            if (block != null) {
                creatorsList.add(block)
            }
        }
        val result = ApiResultParser.BlocksResult<CreatorsModel>(creatorsList, prev, next).apply {
            status = 1
        }
        return result
    }
}
