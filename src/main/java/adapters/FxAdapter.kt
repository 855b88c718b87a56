package adapters

import androidx.recyclerview.widget.RecyclerView
import callbacks.EventCallbacks
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.viewHolders.StickerConfig
import vh.CategoryItem

/**
 * The base of the fx lists' adapters: the rows (CategoryItem, each holding a BaseFxDescription of
 * type T), the listeners the rows report to by key ("clk", "poll_clk", "longpress"), and a map of
 * view state the rows read when bound ("selected_index": the selected fx id).
 */
abstract class FxAdapter<T : BaseFxDescription> : RecyclerView.Adapter<StickerConfig>() {

    val items: MutableList<CategoryItem> = mutableListOf()
    private val listeners = HashMap<String, EventCallbacks?>()
    private val viewState = HashMap<String, Any?>()

    /** The position selected when nothing else is; -1 selects none. */
    var defaultSelection = -1

    override fun getItemCount() = items.size

    fun itemAt(position: Int): CategoryItem? = items.getOrNull(position)

    fun insertItem(position: Int, item: CategoryItem) {
        items.add(position, item)
        notifyItemInserted(position)
    }

    fun addListener(key: String, listener: EventCallbacks?) {
        listeners[key] = listener
    }

    fun removeListener(key: String) {
        listeners.remove(key)
    }

    fun findListener(key: String): EventCallbacks? = listeners[key]

    /** A row starts an action (a long press): the action's listener gets the position and its row. */
    fun reportAction(action: String, position: Int) {
        findListener(action)?.notifyFirst(position, itemAt(position))
    }

    /** The action a row started has ended. */
    fun finishAction(action: String) {
        findListener(action)?.notifySecond()
    }

    fun put(key: String, value: Any?) {
        viewState[key] = value
    }

    fun get(key: String): Any? = viewState[key]

    fun remove(key: String): Any? = viewState.remove(key)

    fun getViewState(key: String): Any? = viewState[key]

    /**
     * Rebinds the rows so they show the view state put since; the rows keep their positions (a
     * tapped row reads its item right after committing its selection).
     */
    fun commit() {
        notifyItemRangeChanged(0, itemCount)
    }

    /** The row at the position acts as if tapped (it reports to "clk" and becomes selected). */
    fun selectPosition(position: Int) {
        notifyItemChanged(position, "select_item")
    }

    /** Shows or hides the selected row's loader while its resources download. */
    fun setLoading(loading: Boolean) {
        put("LOADER_SHOW_STATE", if (loading) "loader_show" else "loader_hide")
        commit()
    }
}
