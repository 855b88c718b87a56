/*
 * Parses JSON into a CreatorLiveEvent for the "creatorEvents" key, through a lazily obtained
 * shared app serializer.
 */
package com.dorririx.common.analytics.entityParser

import app.analytics2.AnalyticsEventParser
import com.dorririx.common.analytics.CreatorLiveEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.lib_serialization.AppSerializer
import kotlinx.serialization.builtins.nullable

class CreatorLiveEntityParseImpl : AnalyticsEventParser {

    override val eventName: String = "creatorEvents"

    val serializer: AppSerializer by lazy {
        CommonComponentHolder.dependenciesProvider!!().appSerializer
    }

    /**
     * The nullable serializer lets a JSON null literal decode to null instead of failing.
     */
    override fun parseEvent(eventData: String): CreatorLiveEvent? =
        serializer.json.decodeFromString(CreatorLiveEvent.serializer().nullable, eventData)

}
