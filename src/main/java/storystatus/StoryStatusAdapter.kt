package storystatus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.R
import com.dorririx.creation.storyuploader.StoryStatusUtils
import com.dorririx.creation.storyuploader.StoryUploadManager
import vh.CategoryItem

/**
 * The story status screen's list (StoryStatusFragment): one row per story (type 102, "ncs", keyed
 * by the story's id) telling how its upload stands.
 */
class StoryStatusAdapter<T : CategoryItem> : RecyclerView.Adapter<StoryStatusAdapter.StoryStatusViewHolder>() {

    private val items = mutableListOf<T>()

    fun getItems(): List<T>? = items

    fun addItem(index: Int, item: T) {
        items.add(index, item)
        notifyItemInserted(index)
    }

    fun removeItem(index: Int) {
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryStatusViewHolder =
        StoryStatusViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.story_status_item, parent, false))

    override fun onBindViewHolder(holder: StoryStatusViewHolder, position: Int) = holder.bind(items[position].key)

    /** A story's row: posting, posted or failed, as the upload pipeline holds the story. */
    class StoryStatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val statusText: TextView = view.findViewById(R.id.status_text)!!

        fun bind(storyId: String?) {
            val story = StoryUploadManager.getInstance().getStory(storyId)
            statusText.setText(
                when (story?.status) {
                    StoryStatusUtils.STATUS_POSTED -> R.string.posted_successfully
                    StoryStatusUtils.STATUS_FAILED -> R.string.failed_to_post
                    else -> R.string.posting
                }
            )
        }
    }
}
