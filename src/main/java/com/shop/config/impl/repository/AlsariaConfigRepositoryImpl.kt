/*
 * Wraps the remote Alsaria config request in a cold flow that emits a loading state, then the data
 * source's result; the request runs only when collected.
 */
package com.shop.config.impl.repository

import app.state2.Result2
import config.api.data.AlsariaConfigModel
import datasource.CloutRemoteDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AlsariaConfigRepositoryImpl(
    private val remoteDataSource: CloutRemoteDataSource
) {

    suspend fun getAlsariaConfig(
        appVersion: Int?,
        platform: String?
    ): Flow<Result2<AlsariaConfigModel>> = flow {
        emit(Result2.Loading())
        emit(remoteDataSource.getAlsariaConfig(appVersion, platform))
    }
}
