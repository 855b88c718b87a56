/*
 * Implements RemoteDataSource by passing every argument unchanged to
 * BaseRemoteDataSource.asyncGET, so results and failures are whatever that function produces.
 */
package com.dorririx.common.network

import kotlin.reflect.KClass

class RemoteDataSourceImpl : RemoteDataSource {
    override suspend fun <T : Any> fetchRemote(
        url: String?,
        model: KClass<T>,
        queryParams: Map<String, String>?,
        headerParams: Map<String, String>?
    ): T = BaseRemoteDataSource.asyncGET(url, model, queryParams, headerParams)
}
