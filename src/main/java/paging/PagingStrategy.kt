package paging

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of text lines (a coupon pitara's terms): each of [items] is one row; the list shows what
 * [items] holds once [notifyDataChanged] is called.
 */
class PagingStrategy : RecyclerView.Adapter<PagingStrategy.LineVH>() {

    val items = ArrayList<String>()

    fun notifyDataChanged() = notifyDataSetChanged()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LineVH(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextColor(Color.WHITE)
    })

    override fun onBindViewHolder(holder: LineVH, position: Int) {
        holder.line.text = items[position]
    }

    class LineVH(val line: TextView) : RecyclerView.ViewHolder(line)
}
