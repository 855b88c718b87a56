package app.callbacks

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.utils.DisplayUtils
import org.json.JSONObject

/**
 * Leaves below each row the gap its item asks for: the item's "mg" value in dp (0 when absent).
 * Without items, or past their end, rows get no gap.
 */
class SpacingItemDecoration(private val items: List<JSONObject>?) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val item = items?.getOrNull(parent.getChildAdapterPosition(view)) ?: return
        outRect.bottom = DisplayUtils.dpToPxCeil(item.optInt("mg").toFloat())
    }
}
