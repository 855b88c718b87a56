/*
 * Builds the explore feature's objects by hand: Factory.create takes BellaVoFeatureDependencies
 * and returns an anonymous BellaVoComponent that draws its context and network client from them.
 * parserUtil and bellaVoApi build a new object on every call, while the DAO helper is built once
 * per component, on first read.
 */
package com.dorririx.lib_explore_live_imp.di

import com.dorririx.core_networking.AssetJsonReader
import com.dorririx.lib_explore_live_imp.db.BellaVoDaoHelper
import com.dorririx.lib_explore_live_imp.db.SqlDriverFactory
import com.dorririx.lib_explore_live_imp.BellaVoApi
import parser.ExploreLiveParser
import vo.AndroidPagingInterface

interface BellaVoComponent {
    fun parserUtil(): ExploreLiveParser
    fun inject(reader: AssetJsonReader)

    /** Explore's pages from the live server. */
    fun bellaVoApi(): AndroidPagingInterface

    /** The explore pages kept on the device ("bellavo.db"). */
    val liveWidgetDao: BellaVoDaoHelper

    fun interface Factory {
        fun create(dependencies: BellaVoFeatureDependencies): BellaVoComponent
    }

    companion object {
        val instance = Factory { dependencies ->
            object : BellaVoComponent {
                override fun parserUtil() = ExploreLiveParser()

                // Fills in a reader the caller made, setting its context, instead of building one.
                override fun inject(reader: AssetJsonReader) {
                    reader.context = dependencies.context
                }

                override fun bellaVoApi() = BellaVoApi(dependencies.networkClientNew)

                override val liveWidgetDao by lazy {
                    BellaVoDaoHelper(SqlDriverFactory().apply { context = dependencies.context })
                }
            }
        }
    }
}
