package com.dorririx.lib_explore_live_imp

import app.stream.shape.BellaVoRepositoryContract
import app.stream.shape.ExploreLocalDataSource
import uo.ExploreRepository

/**
 * Explore's pages on the vibes path: read from the remote source as the first path reads them; a
 * fresh feed clears the vibes data kept on the device.
 */
class ExploreRepositoryImplV2(
    remoteDataSource: BellaVoRepositoryContract,
    private val localDataSource: ExploreLocalDataSource
) : ExploreRepository by ExploreRepositoryImplV1(null, remoteDataSource) {

    override suspend fun refreshLiveWidgets() {
        localDataSource.clearDb()
    }
}
