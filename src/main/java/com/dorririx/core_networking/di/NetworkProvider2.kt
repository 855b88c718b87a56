/*
 * Declares the networking members a provider exposes on top of CacheOwner; NetworkModule and
 * NetworkComponent each implement all of them.
 */
package com.dorririx.core_networking.di

import app.network.JsonDataReader
import com.dorririx.core_networking.HttpClientProvider
import com.dorririx.core_networking.NetworkClientNew
import di.CacheOwner

interface NetworkProvider2 : CacheOwner {
    val httpClientProvider: HttpClientProvider
    val networkClient: NetworkClientNew
    val testDataUtil: JsonDataReader
}
