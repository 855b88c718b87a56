/*
 * Implements BellaVoRepositoryContract by passing each vertical or horizontal explore request to a
 * BellaVoApi built on the network client. Every call runs on the injected dispatcher.
 */
package com.dorririx.lib_explore_live_imp

import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_serialization.AppSerializer
import app.stream.shape.BellaVoRepositoryContract
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import so.ExploreRequest

class BellaVoSourceProvider(
    private val appSerializer: AppSerializer,
    private val networkClient: NetworkClientNew,
    private val ioDispatcher: CoroutineDispatcher
) : BellaVoRepositoryContract {

    /**
     * Created on first use and reused afterwards, so both fetch methods share one API instance.
     */
    private val bellaVoApi by lazy { BellaVoApi(networkClient) }

    override suspend fun fetchVertical(request: ExploreRequest) =
        withContext(ioDispatcher) { bellaVoApi.fetchVertical(request) }

    override suspend fun fetchHorizontal(request: ExploreRequest) =
        withContext(ioDispatcher) { bellaVoApi.fetchHorizontal(request) }
}
