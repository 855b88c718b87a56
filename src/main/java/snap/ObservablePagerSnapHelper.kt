package snap

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A pager snap helper that keeps the position the list last settled on and tells [onSnap] the
 * old and new positions each time the list is flung or settles onto another item.
 */
class ObservablePagerSnapHelper(private val onSnap: (Int, Int) -> Unit) : PagerSnapHelper() {

    private var current = 0
    private var previous = 0

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val layoutManager = recyclerView.layoutManager ?: return
            val snapView = findSnapView(layoutManager) ?: return
            report(layoutManager.getPosition(snapView))
        }
    }

    /** A fling is told at once, while the item it leaves is still laid out to be paused. */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int =
        super.findTargetSnapPosition(layoutManager, velocityX, velocityY).also { report(it) }

    private fun report(position: Int) {
        if (position != RecyclerView.NO_POSITION && position != current) {
            val old = current
            setChange(position)
            onSnap(old, position)
        }
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView?.addOnScrollListener(scrollListener)
    }

    /** The position the list last settled on. */
    fun get(): Int = current

    /** The position before that. */
    fun getPrevious(): Int = previous

    /** Records a position the list was moved to without a swipe. */
    fun setChange(position: Int) {
        previous = current
        current = position
    }
}
