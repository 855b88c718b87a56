/*
 * Builds a new JsonDataReaderImpl per call, reading through the module's shared, lazily created
 * localJsonReader.
 */
package com.dorririx.lib_commerce_impl.di

import app.network.JsonDataReaderImpl

class TestDataUtilFactory(private val module: CommerceTileTilesModule) : () -> JsonDataReaderImpl {
    override fun invoke(): JsonDataReaderImpl {
        return JsonDataReaderImpl(module.localJsonReader)
    }
}
