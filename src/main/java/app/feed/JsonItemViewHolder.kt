/*
 * Holds a row view for JSONObject list items; its fill override changes nothing on itemView.
 */
package app.feed

import android.view.View
import app.adapter.BaseListAdapter
import com.dorririx.core.ui.RecyclerVH
import org.json.JSONObject

class JsonItemViewHolder(itemView: View) : RecyclerVH<JSONObject>(itemView) {

    override fun fill(data: JSONObject?, adapter: BaseListAdapter<*>) {

    }
}
