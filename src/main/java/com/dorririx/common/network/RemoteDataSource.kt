/*
 * Defines a suspending fetch that returns the remote response as an instance of the given model
 * class.
 */
package com.dorririx.common.network

import kotlin.reflect.KClass

interface RemoteDataSource {
    suspend fun <T : Any> fetchRemote(
        url: String?,
        model: KClass<T>,
        queryParams: Map<String, String>?,
        headerParams: Map<String, String>?
    ): T
}
