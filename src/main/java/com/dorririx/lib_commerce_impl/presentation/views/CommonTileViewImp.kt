/*
 * Shows a tile list from the repository on the tile view, then keeps it updated. A tile response
 * goes through handleTileResponse, which shows the regular tiles straight away and sends each
 * recommendation tile's URL off to be fetched. Fetched recommendations are added to the end of the
 * shown list. updateTiles only writes into tilesState, and recommendation fetches only write into
 * recommendationState, so each result reaches the view only while some coroutine is collecting
 * that StateFlow. Every coroutine is launched in the repository's viewModelCoroutineScope, and
 * nothing is launched when that scope is null.
 */
package com.dorririx.lib_commerce_impl.presentation.views

import com.dorririx.core_networking.Resource
import com.dorririx.lib_commerce_api.presentation.TileRepository
import com.dorririx.lib_commerce_api.presentation.TileViewActions
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import tilelisteners.TileViewEventLogger
import app.commerce.tile.BannerTile
import app.commerce.tile.BannerTileModel
import app.commerce.tile.PinningData
import app.commerce.tile.TileDataModel
import app.commerce.tile.TileListModel
import app.commerce.tile.TilesInitData
import common.util.orFalse
import java.util.Collections

/**
 * A common tile view implementation that binds tile data from the view model
 * to the tile view.
 */
class CommonTileViewImp(
    private val tileViewModel: TileRepository,
    val tileView: TileViewActions,
    tileViewEventLogger: TileViewEventLogger
) {

    /**
     * Kept so that restarting auto-scroll cancels the previous rotation loop before starting a new
     * one.
     */
    private var autoScrollJob: Job? = null
    /**
     * Only one recommendation fetch is tracked, so requesting several URLs in a row cancels each
     * earlier job as the next call is made.
     */
    private var recommendationJob: Job? = null

    /**
     * The tiles list inside is mutable and is reordered or extended in place by auto-scroll,
     * checkForTileOrder and recommendation results.
     */
    private var tileList: TileListModel? = null
    private var paused = false
    /**
     * Null means nothing is pending; collectors set it back to null so that a later resource equal
     * to the last one is still emitted.
     */
    private val tilesState = MutableStateFlow<Resource<TileListModel>?>(value = null)
    private val recommendationState = MutableStateFlow<Resource<TileListModel>?>(value = null)

    private val tileViewActionListener : Lazy<TileViewActionListener> = lazy { TileViewActionListener() }

    inner class TileViewActionListener

    /** Set by the tile view from TileViewGroup.setTileInitData / setPinningData. */
    var tilesInitData: TilesInitData? = null
    var pinningData: PinningData? = null

    private fun getPendingData(): PinningData? {
        return pinningData
    }

    open fun getEventLogger(): TilesInitData? {
        return tilesInitData
    }

    /**
     * Handles a tile list response.
     */
    private fun handleTileResponse(result: Resource<TileListModel>?) {
        // Each Resource state is handled separately; a null result falls through to the else
        // branch.
        when (result) {
            is Resource.Error -> {
                tileView.showShimmer()
            }
            Resource.Loading -> {
                tileView.hideShimmer()
            }
            is Resource.Success -> {
                // first holds the regular tiles and second the recommendation tiles, so only the
                // regular tiles go into the shown list here.
                val recommendationPair = partitionTiles(result.data)
                tileList = TileListModel(
                    recommendationPair?.first?.toMutableList(),
                    result.data?.switchTime
                )
                // Recommendations are requested only when at least one recommendation tile exists.
                if (recommendationPair?.second != null && recommendationPair.second.isNotEmpty()) {
                    fetchRecommendations(recommendationPair.second)
                }
                resetState(getPendingData())
                tileView.showShimmer()
                tileView.showTiles(tileList?.tiles)
                // Restarts the rotation loop with the switchTime of the new response.
                startAutoScrolling()
                if (tileList?.tiles?.isNullOrEmpty() == false) {
                    getEventLogger()!!
                }
                tileView.showPinnedTile(tileList)
            }
            else -> {
                tileView.showShimmer()
                Resource.Error(IllegalStateException())
            }
        }
    }

    private fun resetState(data: PinningData?) {
    }

    /**
     * Passes every emission, null included, to handleTileResponse.
     */
    private inner class TileResultCollector : FlowCollector<Resource<TileListModel>?> {
        override suspend fun emit(value: Resource<TileListModel>?) {
            handleTileResponse(value)
        }
    }

    /**
     * Observes data
     */
    open suspend fun startObservingData(responseVersion: String?) {
        // Suspends the caller until the refresh flow completes.
        tileViewModel.refreshTiles(
            getEventLogger(),
            responseVersion
        ).collect(TileResultCollector())
    }

    /**
     * After 500 ms, moves pinned tiles to the front with a stable sort, but only when the first
     * pinned tile is not already first; for example pinned flags [false, true, false] give index 1
     * and become [true, false, false], while an index of 0 or -1 leaves the list unchanged.
     */
    fun checkForTileOrder() {
        tileViewModel.viewModelCoroutineScope?.launch {
            delay(500)
            if (!paused) {
                val containsPinnedTiles = tileList?.tiles?.indexOfFirst { it.isPinned }
                if (containsPinnedTiles != null && containsPinnedTiles > 0) {
                    tileList?.tiles?.sortByDescending { it.isPinned }
                    tileView.showTiles(tileList?.tiles)
                }
            }
        }
    }

    /**
     * Without this collector, results from updateTiles are stored in tilesState but never handled;
     * a StateFlow collection never completes on its own.
     */
    fun startObserveUpdateResult() {
        tileViewModel.viewModelCoroutineScope?.launch {
            tilesState.collect(UpdateResultCollector())
        }
    }

    /**
     * Delivers whatever RecommendationCollector writes into recommendationState.
     */
    private fun startRecommendationDataResult() {
        tileViewModel.viewModelCoroutineScope?.launch {
            recommendationState.collect(RecommendationResultCollector())
        }
    }

    /**
     * Results are routed through tilesState by TilesCollector instead of being handled here.
     */
    fun updateTiles(version: String?) {
        tileViewModel.viewModelCoroutineScope?.launch {
            tileViewModel
                .fetchTiles(
                    getEventLogger(),
                    version
                )
                ?.collect(TilesCollector())
        }
    }

    /**
     * Issues one fetch per recommendation tile, using the url of its TileDataModel.
     */
    private fun fetchRecommendations(recommendationData: List<BannerTile>?) {
        recommendationData?.forEach {
            val url = (it.data as? TileDataModel)?.url
            updateRecommendationData(
                url,
                getEventLogger()?.userId,
                getEventLogger()?.forceToBFF
            )
        }
    }

    /**
     * A tile counts as a recommendation when ty is "recom_tile" or dataType is "api"; the pair is
     * returned as (regular, recommendation), and the result is null when there is no model or no
     * tile list.
     */
    private fun partitionTiles(tileListModel: TileListModel?): Pair<List<BannerTile>,
            List<BannerTile>>? {
        return tileListModel?.tiles?.let {
            val recommendationList = ArrayList<BannerTile>()
            val otherList = ArrayList<BannerTile>()
            it.forEach { tile ->
                if (tile.ty == "recom_tile" || tile.dataType == "api") {
                    recommendationList.add(tile)
                } else {
                    otherList.add(tile)
                }
            }
            Pair(otherList, recommendationList)
        }
    }

    private fun startAutoScrolling() {
        autoScrollJob?.cancel()
        // switchTime is in seconds, so a value of 5 gives a 5000 ms delay; with no switchTime the
        // old loop is still cancelled but no new one starts.
        val loopTime = tileList?.switchTime?.toLong() ?: return
        autoScrollJob = tileViewModel.viewModelCoroutineScope?.launch {
            while (isActive) {
                delay(loopTime * 1000)
                // Ticks are skipped while paused or while pending pinning data has content. A tick
                // moves the first tile to the end, so the next tile leads.
                if (!paused && !getPendingData()?.hasData().orFalse()) {
                    // A rotation by -1 turns [A, B, C] into [B, C, A].
                    tileList?.tiles?.let { Collections.rotate(it, -1) }
                    tileView.showTiles(tileList?.tiles)
                }
            }
        }
    }

    /**
     * Null resources are skipped, but the state is cleared either way.
     */
    private inner class UpdateResultCollector : FlowCollector<Resource<TileListModel>?> {
        override suspend fun emit(resource: Resource<TileListModel>?) {
            resource?.let {
                handleTileResponse(it)
            }

            tilesState.value = null
        }
    }

    /**
     * Only Success resources change anything; other states are ignored and left in
     * recommendationState.
     */
    private inner class RecommendationResultCollector : FlowCollector<Resource<TileListModel>?> {
        override suspend fun emit(resource: Resource<TileListModel>?) {
            if (resource is Resource.Success) {
                // Each tile is rebuilt as a BannerTileModel, and its data becomes null when it is
                // not a TileDataModel.
                val finalData = (resource.data?.tiles?.map {
                    BannerTileModel(
                        it.id,
                        it.ty,
                        it.data as? TileDataModel
                    )
                } ?: emptyList<BannerTile>())

                // Appends to the end of the shown list; when tileList is null nothing is added,
                // but showTiles is still called.
                tileList?.tiles?.addAll(finalData)
                tileView.showTiles(tileList?.tiles)
                recommendationState.value = null
            }
        }
    }

    private inner class TilesCollector : FlowCollector<Resource<TileListModel>?> {
        override suspend fun emit(resource: Resource<TileListModel>?) {
            // Forwards each fetched resource into tilesState for UpdateResultCollector to handle.
            tilesState.value = resource
        }
    }

    private inner class RecommendationCollector : FlowCollector<Resource<TileListModel>?> {
        override suspend fun emit(resource: Resource<TileListModel>?) {
            // Forwards each recommendation resource into recommendationState.
            recommendationState.value = resource
        }
    }

    // region api fetch
    private fun updateRecommendationData(
        url: String?,
        userId: String?,
        pointToBff: Boolean?
    ) {
        // The running fetch is cancelled even when the new URL turns out to be null or empty.
        recommendationJob?.cancel()
        if (url.isNullOrEmpty()) return
        recommendationJob = tileViewModel.viewModelCoroutineScope?.launch {
            tileViewModel.fetchRecommendationTile(
                url,
                userId,
                pointToBff
            )?.collect(RecommendationCollector())
        }
    }
    //endregion
}
