/*
 * Provides a RecyclerVH view holder typed to JSONObject rows; its fill override makes no change to
 * the view.
 */
package ui.json.holder

import android.view.View
import app.adapter.BaseListAdapter
import com.dorririx.core.ui.RecyclerVH
import org.json.JSONObject

class JsonRecyclerHolder(itemView: View) : RecyclerVH<JSONObject>(itemView) {
    override fun fill(data: JSONObject?, adapter: BaseListAdapter<*>) {
    }
}
