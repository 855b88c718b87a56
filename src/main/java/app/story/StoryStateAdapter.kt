package app.story

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.viewmodel.story.StoryStatesContent

/**
 * Lists the entries of a story moderation state: each row shows its header and its sub text. A
 * null list shows no rows.
 */
class StoryStateAdapter(
    private val context: Context?,
    private val items: List<StoryStatesContent>?
) : RecyclerView.Adapter<StoryStateAdapter.StateViewHolder>() {

    class StateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header: TextView = itemView.findViewById<TextView>(R.id.header)!!
        val subText: TextView = itemView.findViewById<TextView>(R.id.sub_text_tv)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StateViewHolder {
        val inflater = LayoutInflater.from(context ?: parent.context)
        return StateViewHolder(inflater.inflate(R.layout.story_state_info_view, parent, false))
    }

    override fun onBindViewHolder(holder: StateViewHolder, position: Int) {
        val item = items?.get(position)
        holder.header.text = item?.headerText
        holder.subText.text = item?.subText
    }

    override fun getItemCount(): Int = items?.size ?: 0
}
