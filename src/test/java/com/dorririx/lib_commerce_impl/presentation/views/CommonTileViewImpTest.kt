package com.dorririx.lib_commerce_impl.presentation.views

import app.commerce.tile.BannerTile
import app.commerce.tile.BannerTileModel
import app.commerce.tile.PinningData
import app.commerce.tile.RecommendationTileModel
import app.commerce.tile.TileDataModel
import app.commerce.tile.TileListModel
import app.commerce.tile.TilesInitData
import com.dorririx.core_networking.Resource
import com.dorririx.lib_commerce_api.presentation.TileRepository
import com.dorririx.lib_commerce_api.presentation.TileViewActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.coroutines.ContinuationInterceptor
import tilelisteners.TileViewEventLogger

class CommonTileViewImpTest {

    private fun data(url: String?) = TileDataModel(null, null, null, null, null, null, url)

    @Test
    fun recommendationTilesAreFetchedFromTheirUrlAndOnlyTheOthersShown() = runBlocking {
        val fetched = mutableListOf<Triple<String?, String?, Boolean?>>()
        val shown = mutableListOf<List<String?>>()
        val repository = object : TileRepository {
            override var viewModelCoroutineScope: CoroutineScope? = CoroutineScope(Dispatchers.Unconfined)
            override suspend fun fetchTiles(tilesInitData: TilesInitData?, version: String?) =
                throw AssertionError("not called")
            override suspend fun refreshTiles(tilesInitData: TilesInitData?, responseVersion: String?): Flow<Resource<TileListModel>> =
                flowOf(Resource.Success(TileListModel(mutableListOf<BannerTile>(
                    BannerTileModel("a", "banner_tile", data(null)),
                    RecommendationTileModel("r", "recom_tile", data("https://tiles.example/recom")),
                    BannerTileModel("b", "banner_tile", data(null))
                ), null)))
            override fun fetchRecommendationTile(recommendationTileUrl: String?, userId: String?, isPointedToBff: Boolean?): Flow<Resource<TileListModel>> {
                fetched += Triple(recommendationTileUrl, userId, isPointedToBff)
                return flowOf(Resource.Loading)
            }
        }
        val view = object : TileViewActions {
            override fun showTiles(tiles: List<BannerTile>?) { shown += tiles.orEmpty().map { it.id } }
            override fun showShimmer() {}
            override fun hideShimmer() {}
            override fun showPinnedTile(tileModel: TileListModel?) {}
            override fun clearTiles() {}
        }
        val tileView = CommonTileViewImp(repository, view, object : TileViewEventLogger {})
        tileView.tilesInitData = TilesInitData("s1", "c1", "u9", "u9", "commerce/tiles", true, "u1")
        tileView.pinningData = PinningData(null)

        tileView.startObservingData("v1")

        assertEquals(listOf(listOf("a", "b")), shown)
        assertEquals(listOf(Triple("https://tiles.example/recom", "u1", true)), fetched)
    }

    @Test
    fun eachAutoScrollTickBringsTheNextTileToTheFront() = runBlocking {
        val shown = mutableListOf<List<String?>>()
        val loop = coroutineContext[ContinuationInterceptor]!!
        val repository = object : TileRepository {
            override var viewModelCoroutineScope: CoroutineScope? = CoroutineScope(loop + Job())
            override suspend fun fetchTiles(tilesInitData: TilesInitData?, version: String?) =
                throw AssertionError("not called")
            override suspend fun refreshTiles(tilesInitData: TilesInitData?, responseVersion: String?): Flow<Resource<TileListModel>> =
                flowOf(Resource.Success(TileListModel(mutableListOf<BannerTile>(
                    BannerTileModel("a", "banner_tile", data(null)),
                    BannerTileModel("b", "banner_tile", data(null))
                ), 1)))
            override fun fetchRecommendationTile(recommendationTileUrl: String?, userId: String?, isPointedToBff: Boolean?): Flow<Resource<TileListModel>> =
                throw AssertionError("not called")
        }
        val view = object : TileViewActions {
            override fun showTiles(tiles: List<BannerTile>?) { shown += tiles.orEmpty().map { it.id } }
            override fun showShimmer() {}
            override fun hideShimmer() {}
            override fun showPinnedTile(tileModel: TileListModel?) {}
            override fun clearTiles() { shown += emptyList<String?>() }
        }
        val tileView = CommonTileViewImp(repository, view, object : TileViewEventLogger {})
        tileView.tilesInitData = TilesInitData("s1", "c1", "u9", "u9", "commerce/tiles", true, "u1")
        tileView.pinningData = PinningData(null)

        tileView.startObservingData("v1")
        delay(1500)
        repository.viewModelCoroutineScope?.cancel()

        assertEquals(listOf(listOf("a", "b"), listOf("b", "a")), shown)
    }
}
