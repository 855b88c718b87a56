package commentadapter

import android.content.Context
import android.view.ViewGroup
import app.live.comment.LiveCommentAdapter
import com.dorririx.core.live.comment.presentation.views.CommentViewHolder
import app.model.BaseItem
import com.dorririx.core.live.comment.presentation.views.BaseAmaCommentWidget
import com.dorririx.core.live.comment.presentation.views.BaseMediaCommentWidget
import com.dorririx.core.live.comment.presentation.views.BaseSystemCommentWidget
import com.dorririx.core.live.comment.presentation.views.BaseTextCommentWidget
import com.dorririx.platform.live.comment.presentation.views.ConsumptionAmaCommentWidget
import com.dorririx.platform.live.comment.presentation.views.ConsumptionMediaCommentWidget
import com.dorririx.platform.live.comment.presentation.views.ConsumptionSystemCommentWidget
import com.dorririx.platform.live.comment.presentation.views.ConsumptionTextCommentWidget

/**
 * The comments of a live chat as the viewer sees them: text, system, image and AMA comments,
 * each drawn by its consumption widget.
 */
class CommentAdapter(private val context: Context) : LiveCommentAdapter() {

    override val displayItems: MutableList<BaseItem> = mutableListOf()

    override fun submitItems(items: List<BaseItem?>) {
        displayItems.clear()
        displayItems.addAll(items.filterNotNull())
    }

    override fun createTextWidget(): BaseTextCommentWidget = ConsumptionTextCommentWidget(context)

    override fun createSystemWidget(): BaseSystemCommentWidget = ConsumptionSystemCommentWidget(context)

    override fun createMediaWidget(): BaseMediaCommentWidget = ConsumptionMediaCommentWidget(context)

    override fun createAmaWidget(): BaseAmaCommentWidget = ConsumptionAmaCommentWidget(context)

    private var enabled = true

    /** A disabled list's comments take no taps: their widgets get no comment listener. */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder =
        super.onCreateViewHolder(parent, viewType).apply {
            if (!enabled) widget.setCommentLister(null)
        }
}
