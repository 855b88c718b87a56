/*
 * Performs a GET through BaseRemoteDataSource, parses the body into the given model class and
 * turns failures into navigation-specific errors. Network exceptions become
 * NavigationNetworkError, and any other exception becomes InvalidResponseException carrying the
 * url.
 */
package com.dorririx.platform.feed.data.source

import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.network.NetworkUtils
import com.dorririx.platform.navigation.data.datasource.InvalidResponseException
import com.dorririx.homeImpl.model.NavigationNetworkError

import kotlin.reflect.KClass

object NavigationRemoteDataSource {

    suspend fun <T : Any> fetchData(
        url: String?,
        model: KClass<T>,
        headerParams: Map<String, String>? = null
    ): T {
        return try {
            BaseRemoteDataSource.asyncGET(url, model, headerParams = headerParams)
        } catch (e: Exception) {
            when (e) {
                is NetworkUtils.NetworkException -> throw NavigationNetworkError(e)
                else -> throw InvalidResponseException(url, e)
            }
        }
    }
}
