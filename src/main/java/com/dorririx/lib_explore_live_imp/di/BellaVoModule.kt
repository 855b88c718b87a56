package com.dorririx.lib_explore_live_imp.di

import com.dorririx.core_networking.AssetJsonReader
import parser.ExploreLiveParser
import app.network.JsonDataReaderImpl

class BellaVoModule(private val component: BellaVoComponent) {

    constructor(dependencies: BellaVoFeatureDependencies) : this(BellaVoComponent.instance.create(dependencies))

    /**
     * Fetched from the component on first access, then reused.
     */
    val bellaVoParser: ExploreLiveParser by lazy { component.parserUtil() }

    // The reader is created here and then handed to the component to be filled in.
    private val localJsonReader: AssetJsonReader by lazy {
        // inject runs once, before the reader is handed to any caller.
        AssetJsonReader().also { component.inject(it) }
    }

    /**
     * First access also creates and injects the reader.
     */
    val testDataUtil: JsonDataReaderImpl by lazy { JsonDataReaderImpl(localJsonReader) }

    /** The component this module reads from, for callers that take the explore pages from it. */
    fun createViewModel(): BellaVoComponent = component
}
