/*
 * Comment-list adapter whose subclasses supply the items and a widget per comment kind. Each
 * item's getCount value serves as its view type. onCreateViewHolder picks a widget from it and
 * attaches the current listener. onBindViewHolder hands the item to that widget.
 */
package app.live.comment

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.BaseItem
import com.dorririx.common.extentions.safeGet
import com.dorririx.core.live.comment.presentation.CommentViewListener
import com.dorririx.core.live.comment.presentation.views.BaseAmaCommentWidget
import com.dorririx.core.live.comment.presentation.views.BaseMediaCommentWidget
import com.dorririx.core.live.comment.presentation.views.BaseSystemCommentWidget
import com.dorririx.core.live.comment.presentation.views.BaseTextCommentWidget
import com.dorririx.core.live.comment.presentation.views.CommentViewHolder

abstract class LiveCommentAdapter : RecyclerView.Adapter<CommentViewHolder>() {

    /**
     * Backs every count, type and bind lookup. The items property is not read by this class.
     */
    abstract val displayItems: MutableList<BaseItem>

    var commentListener: CommentViewListener? = null
    var items: MutableList<BaseItem>? = null

    abstract fun submitItems(items: List<BaseItem?>)

    override fun getItemCount() = displayItems.size

    /**
     * When safeGet yields no item, -1 is returned, and onCreateViewHolder then falls to its else
     * branch and builds a text widget.
     */
    override fun getItemViewType(position: Int) = displayItems.safeGet(position)?.getCount() ?: -1

    // View types: 101 text, 102 system message, 103 media, 104 AMA comment
    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        // Items whose getCount is outside 101 to 104 match no branch below and are left unbound.
        val item = displayItems.safeGet(position)
        item?.let {
            when (it.getCount()) {
                101 -> holder.widget.updateView(it)
                102 -> holder.widget.updateView(it)
                103 -> holder.widget.updateView(it)
                104 -> holder.widget.updateView(it)
            }
        }
    }

    /**
     * Unknown view types fall back to the text widget, so creation never fails for an unexpected
     * type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CommentViewHolder(
        when (viewType) {
            101 -> createTextWidget()
            102 -> createSystemWidget()
            103 -> createMediaWidget()
            104 -> createAmaWidget()
            else -> createTextWidget()
        }.apply {
            // The listener is read only at creation, so setting commentListener later does not
            // reach holders that already exist.
            setCommentLister(commentListener)
        }
    )

    abstract fun createTextWidget(): BaseTextCommentWidget
    abstract fun createSystemWidget(): BaseSystemCommentWidget
    abstract fun createMediaWidget(): BaseMediaCommentWidget
    abstract fun createAmaWidget(): BaseAmaCommentWidget

}
