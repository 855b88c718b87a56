/*
 * Contract for the tile data source: each method returns a Flow of Resource-wrapped TileListModel.
 * As a ViewModelScopeOwner it also carries the scope that AndroidTileViewImpl sets in initialize
 * and whose children it cancels in onStop.
 */
package com.dorririx.lib_commerce_api.presentation

import com.dorririx.core_networking.Resource
import kotlinx.coroutines.flow.Flow
import app.commerce.tile.TileListModel
import app.commerce.tile.TilesInitData
import app.state2.ViewModelScopeOwner

interface TileRepository : ViewModelScopeOwner {
    suspend fun fetchTiles(
        tilesInitData: TilesInitData?, version: String?
    ): Flow<Resource<TileListModel>>

    suspend fun refreshTiles(tilesInitData: TilesInitData?, responseVersion: String?): Flow<Resource<TileListModel>>

    fun fetchRecommendationTile(
        recommendationTileUrl: String?,
        userId: String?,
        isPointedToBff: Boolean?
    ): Flow<Resource<TileListModel>>
}
