/*
 * Shows one stream's deal tiles as a horizontal strip. Callers set tileViewModel, then call
 * initialize, which inflates the layout, attaches the locked-scroll layout manager and
 * TileAdapter, and gives the repository a main-thread supervisor scope. fetchTiles hands the
 * stream key to the lazily built CommonTileViewImp, and tiles then reach the adapter through
 * showTiles. Pinned rows get a delayed pulse in the repository's scope, and onStop cancels that
 * scope's children.
 */
package com.dorririx.lib_commerce_impl.presentation.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.commerce.tile.BannerTile
import app.commerce.tile.PinningData
import app.commerce.tile.TileDataModel
import app.commerce.tile.TileListModel
import app.commerce.tile.TilesInitData
import com.dorririx.R
import com.dorririx.lib_commerce_api.presentation.AndroidTileView
import com.dorririx.lib_commerce_api.presentation.TileRepository
import databinding.AndroidTileViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import tilelisteners.AnimationCallback
import tilelisteners.SocialProofingDataListener
import tilelisteners.TileClickListener
import tilelisteners.TileViewEventLogger

class AndroidTileViewImpl(tileViewEventLogger: TileViewEventLogger) : AndroidTileView, AnimationCallback {
    /**
     * Built by the first setter, onStart or fetchTiles call.
     */
    private val commonTileView by lazy(CommonTileViewFactory(this, tileViewEventLogger))
    /**
     * Assigned by the module's component just after construction.
     */
    internal lateinit var tileViewModel: TileRepository
    /**
     * Assigned in initialize; showShimmer, hideShimmer and a showPinnedTile that finds a tile
     * throw before then.
     */
    internal lateinit var binding: AndroidTileViewBinding

    private val animationHelper by lazy(AnimationHelperFactory(this))
    /**
     * Caches the repository's scope at first read; a scope from a later initialize call is not
     * seen here.
     */
    private val coroutineScope by lazy(CoroutineScopeProvider(this))
    private val adapter = TileAdapter()
    private var streamKey: String? = null
    private var tileClickListener: TileClickListener? = null
    private var socialProofingDataListener: SocialProofingDataListener? = null
    private var animationCallback: AnimationCallback? = null

    /**
     * Each call inflates a new layout into parent and replaces the repository's scope.
     */
    override fun initialize(parent: ViewGroup) {
        binding = AndroidTileViewBinding.inflate(LayoutInflater.from(parent.context), parent)
        binding.tilesRecyclerView.layoutManager = CustomLinearLayoutManager(parent.context)
        binding.tilesRecyclerView.adapter = adapter
        // SupervisorJob keeps one failed child from cancelling the rest; Main runs the pulses on
        // the UI thread.
        tileViewModel.viewModelCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    override fun setTileInitData(tilesInitData: TilesInitData) {
        commonTileView.tilesInitData = tilesInitData
    }

    override fun setPinningData(data: PinningData?) {
        commonTileView.pinningData = data
        // Re-scrolls under the new data; before tiles load, nothing matches and nothing scrolls.
        showPinnedTile(null)
    }

    override fun setSocialProofingDataListener(dataListener: SocialProofingDataListener?) {
        socialProofingDataListener = dataListener
    }

    override fun setTileClickListeners(tileViewClickListener: TileClickListener) {
        tileClickListener = tileViewClickListener
    }

    override fun setAnimationCallback(callback: AnimationCallback) {
        animationCallback = callback
    }

    override fun setStreamKey(key: String) {
        streamKey = key
    }

    override fun onStart() {
        commonTileView.checkForTileOrder()
    }

    override fun onStop() {
        // Fetches, the scroll loop and pin animations stop with the stream; the scope stays usable
        // for the next start.
        tileViewModel.viewModelCoroutineScope?.coroutineContext?.cancelChildren()
    }

    /** The stream's key is the tiles' version the fetch asks for. */
    override suspend fun fetchTiles() {
        commonTileView.startObservingData(streamKey)
    }

    override fun showTiles(tiles: List<BannerTile>?) {
        // Null shows as an empty strip.
        adapter.submit(tiles.orEmpty())
    }

    override fun showShimmer() {
        binding.tilesShimmer.visibility = View.VISIBLE
    }

    override fun hideShimmer() {
        binding.tilesShimmer.visibility = View.GONE
    }

    /** Scrolls to the pinned tile: the pinning data's tile, else the first tile marked pinned. */
    override fun showPinnedTile(tileModel: TileListModel?) {
        val pinnedId = commonTileView.pinningData?.tileId
        // Example: pinning tile id b over tiles a, b, c gives index 1; without pinning data the
        // first tile with isPinned counts; no match gives -1.
        val index = adapter.tiles.indexOfFirst { if (pinnedId != null) it.id == pinnedId else it.isPinned }
        if (index < 0) return
        // A new scroller per call; the strip can scroll only while it runs.
        val scroller = SmoothScrollerFactory(animationHelper).invoke()
        scroller.targetPosition = index
        binding.tilesRecyclerView.layoutManager?.startSmoothScroll(scroller)
    }

    override fun clearTiles() {
        adapter.submit(emptyList())
    }

    /**
     * Keeps its own copy of the list; each submit redraws all rows.
     */
    private inner class TileAdapter : RecyclerView.Adapter<TileViewHolder>() {
        var tiles: List<BannerTile> = emptyList()
            private set

        fun submit(list: List<BannerTile>) {
            tiles = list.toList()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = tiles.size

        /**
         * Every row is a DealTileViewHolder, whatever viewType is.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileViewHolder =
            DealTileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.deal_tile_item, parent, false))

        override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
            val tile = tiles[position]
            holder.bind(tile)
            val data = tile.data as? TileDataModel
            // The tile's deeplink wins over its CTA's; with neither, or with data that is not a
            // TileDataModel, the click does nothing.
            holder.itemView.setOnClickListener {
                (data?.deeplink ?: data?.cta?.deeplink)?.let { tileClickListener?.onTileClicked(it, data?.text) }
            }
            if (tile.isPinned && holder is DealTileViewHolder) {
                // Launched again on each bind, since rows are recycled; skipped while the
                // repository has no scope, and cancelled by onStop.
                coroutineScope?.launch { setPinnedView(holder) }
            }
        }
    }
}
