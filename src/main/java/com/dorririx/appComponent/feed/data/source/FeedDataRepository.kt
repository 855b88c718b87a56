/*
 * Feed repository that hands its constructor arguments straight to NavigationRepository and adds
 * three calls to FeedRemoteDataSource. One call returns the age/gender status as a Flow. The other
 * two send data inside the repository's coroutine scope without waiting for the result.
 */
package com.dorririx.appComponent.feed.data.source

import agegender.AgeGenderDialogMetaData
import com.dorririx.appComponent.feed.data.models.detmodels.AgeGenderServerData
import com.dorririx.appComponent.feed.data.models.detmodels.RateMeInAppData
import com.dorririx.common.network.NetworkResult
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.navigation.data.datasource.NavigationRepository
import com.dorririx.platform.navigation.data.datasource.WidgetDataSource
import com.dorririx.platform.navigation.data.util.NavigationPagingUtils
import com.dorririx.platform.navigation.presentation.util.NavigationPagingDataOperator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The same scope is given to the base class and used here to launch the send calls.
 */
class FeedDataRepository(
    private val scope: CoroutineScope,
    request: Request?,
    feedWidgetDataSource: WidgetDataSource,
    navigationPagingDataExt: NavigationPagingDataOperator,
    navigationPagingUtils: NavigationPagingUtils
) : NavigationRepository(
    scope,
    request,
    feedWidgetDataSource,
    navigationPagingDataExt,
    navigationPagingUtils
) {
    /**
     * Returns the remote data source's Flow directly and does no work of its own.
     */
    suspend fun fetchAgeGenderStatus(ageGenderMetaData: AgeGenderDialogMetaData?): Flow<NetworkResult<Boolean>> {
        return FeedRemoteDataSource.observeAgeGenderData(ageGenderMetaData)
    }

    /**
     * Fire-and-forget: it returns as soon as the coroutine is launched, so callers cannot tell
     * when or whether the send finished.
     */
    fun sendAgeGenderData(sharedAgeGenderData: AgeGenderServerData?) {
        scope.launch {
            FeedRemoteDataSource.sendAgeGenderData(sharedAgeGenderData)
        }
    }

    /**
     * Same launch-and-return pattern as sendAgeGenderData, for the rate-me dialog data.
     */
    fun sendRateMeInAppDialogData(data: RateMeInAppData?) {
        scope.launch {
            FeedRemoteDataSource.sendRateMeInAppData(data)
        }
    }
}
