package nr

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.platform.live.comment_suggestions.data.SuggestedCommentModel
import lr.CommentActionListener

/**
 * The suggested comments under a live stream, one chip each (SuggestedCommentsView): a tap
 * hands the suggestion and the group it came from to the listener.
 */
class SuggestedCommentsAdapter : RecyclerView.Adapter<SuggestedCommentsAdapter.SuggestionVH>() {

    val suggestions: MutableList<SuggestedCommentModel> = mutableListOf()
    private var groupId: String? = null
    private var listener: CommentActionListener? = null

    class SuggestionVH(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun setGroupId(id: String?) {
        groupId = id
    }

    fun setListener(listener: CommentActionListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionVH {
        val padding = DimensionUtils.dpToPx(10)
        val view = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            setPadding(padding, padding / 2, padding, padding / 2)
            setTextColor(android.graphics.Color.WHITE)
            setBackgroundColor(0x66000000)
        }
        return SuggestionVH(view)
    }

    override fun onBindViewHolder(holder: SuggestionVH, position: Int) {
        val item = suggestions[position]
        holder.textView.text = item.text
        holder.textView.setOnClickListener { listener?.onCommentSelected(item, groupId) }
    }

    override fun getItemCount(): Int = suggestions.size
}
