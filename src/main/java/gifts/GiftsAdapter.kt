package gifts

import action.ActionCallback
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gift.GiftEntity
import org.json.JSONObject

/**
 * The gift sheet's grid (LiveGiftsFragment): a cell per gift of the pages loaded so far (each block
 * the server sends holds its gift under "data": id, name and coins), then, while a page loads,
 * [setTotal] loading cells. A tapped gift goes to every listener as a GiftEntity.
 */
class GiftsAdapter(gifts: List<JSONObject>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val gifts = ArrayList<GiftEntity>()
    private val listeners = LinkedHashMap<String, ActionCallback>()
    private var total = 0
    private var loading = false

    init {
        gifts?.let { addItems(it) }
    }

    fun setTotal(total: Int) {
        this.total = total
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun addItems(blocks: List<JSONObject>) {
        blocks.forEach { block ->
            val data = block.optJSONObject("data") ?: return@forEach
            gifts += GiftEntity(data.optString("id", block.optString("id")), data.optString("name"), data.optLong("coins"))
        }
    }

    fun addListener(key: String, listener: ActionCallback) {
        listeners[key] = listener
    }

    fun removeListener(key: String) {
        listeners.remove(key)
    }

    override fun getItemCount() = gifts.size + if (loading) total else 0

    override fun getItemViewType(position: Int) = if (position < gifts.size) GIFT else LOADING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = if (viewType == GIFT) {
            TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setPadding(8, 24, 8, 24)
            }
        } else {
            ProgressBar(parent.context)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val gift = gifts.getOrNull(position) ?: return
        (holder.itemView as TextView).text = "${gift.name}\n${gift.amount}"
        holder.itemView.setOnClickListener { listeners.values.toList().forEach { it.onSuccess(gift) } }
    }

    private companion object {
        const val GIFT = 0
        const val LOADING = 1
    }
}
