package adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.navigation2.LoadingWidgetConfig
import com.dorririx.common.live.invite.InviteStateMachineOperations
import com.dorririx.core.live.profanity.StopWordsDao
import com.dorririx.dorririx_core_live.datalayer.agora.LiveClientDataSource
import com.dorririx.homeImpl.shop.HlsPlayer
import com.dorririx.platform.rsdk.data.TabType
import com.dorririx.platform.navigation.presentation.recycleview.widget.NavigationLoadingWidgetView
import com.dorririx.platform.live.page.presentation.OBSStreamWidgetView
import com.dorririx.platform.live.page.presentation.liveviews.UpcomingLiveStreamWidgetView
import com.dorririx.platform.live.page.presentation.viewlistener.LivePageViewListenerImp
import liveconfig.LiveWidgetViewConfig
import kotlinx.coroutines.sync.Mutex
import listeners.ListenerBase
import rx.ActionOneArgCallback
import stream.StreamConfig
import widget.LiveWidget
import widget.UpcomingStreamWidgetViewConfig
import widgetlistener.ListenerHolder

/**
 * The adapter of a paged list one screen high (NavigationFragment): each item's config is drawn
 * by the widget view made for its type (a live stream's, an upcoming streams block's), which gets the page's listener; a changed item is handed
 * to its widget with the change as payload. A live page also hands its widgets what they share:
 * the profanity words, its tab and tab mode, the invite state, the page's analytics session, a
 * lock, the page's player and its live client.
 */
open class NavigationAdapter(
    private val context: Context,
    private val listener: ListenerBase?,
    val profanityDao: StopWordsDao? = null,
    val tab: TabType? = null,
    val tabMode: Boolean = false,
    val inviteStateMachine: InviteStateMachineOperations? = null,
    val sessionId: String? = null,
    val mutex: Mutex? = null,
    val hlsPlayer: HlsPlayer? = null,
    val liveClientDataSource: LiveClientDataSource? = null
) : PagingDataAdapter<StreamConfig, NavigationAdapter.WidgetViewHolder>(ConfigDiff) {

    class WidgetViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int = when (peek(position)) {
        is LoadingWidgetConfig -> TYPE_LOADING
        is LiveWidgetViewConfig -> TYPE_STREAM
        is UpcomingStreamWidgetViewConfig -> TYPE_UPCOMING
        else -> TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetViewHolder {
        val view = when (viewType) {
            TYPE_LOADING -> NavigationLoadingWidgetView(context)
            TYPE_STREAM -> createStreamWidget()
            TYPE_UPCOMING -> UpcomingLiveStreamWidgetView(context, null)
                .also { it.attachStoryViewListener((listener as? LivePageViewListenerImp)?.liveStoryViewListener) }
            else -> FrameLayout(context)
        }
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        listener?.let { (view as? ListenerHolder)?.setListener(it) }
        return WidgetViewHolder(view)
    }

    override fun onBindViewHolder(holder: WidgetViewHolder, position: Int) {
        val config = getItem(position) ?: return
        (holder.itemView as? LiveWidget)?.applyWidgetConfig(config)
    }

    override fun onBindViewHolder(holder: WidgetViewHolder, position: Int, payloads: MutableList<Any>) {
        val config = getItem(position) ?: return
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            (holder.itemView as? LiveWidget)?.onWidgetEvent(config, payloads.last())
        }
    }

    /** A live stream's widget, handed what the page's widgets share before its config binds it. */
    private fun createStreamWidget(): View = OBSStreamWidgetView(context, null).also { widget ->
        widget.profanityDao = profanityDao
        widget.inviteStateMachineOperations = inviteStateMachine
        widget.mutex = mutex
        widget.hlsPlayerController = hlsPlayer
        liveClientDataSource?.let { widget.liveClientDataSource = it }
        widget.attachStoryViewListener((listener as? LivePageViewListenerImp)?.liveStoryViewListener)
    }

    /** The position of the first item [predicate] picks, -1 when none does. */
    fun findPosition(predicate: ActionOneArgCallback<StreamConfig, Boolean>): Int =
        snapshot().indexOfFirst { it != null && predicate(it) }

    private object ConfigDiff : DiffUtil.ItemCallback<StreamConfig>() {
        override fun areItemsTheSame(oldItem: StreamConfig, newItem: StreamConfig) = oldItem === newItem

        @android.annotation.SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: StreamConfig, newItem: StreamConfig) = oldItem == newItem
    }

    private companion object {
        const val TYPE_EMPTY = 0
        const val TYPE_LOADING = 1
        const val TYPE_STREAM = 2
        const val TYPE_UPCOMING = 3
    }
}
