/*
 * Turns JSON into a VideoCollectionEvent for the "videoCollectionEvents" key, decoding through the
 * app serializer from the common dependency holder.
 */
package com.dorririx.common.analytics.entityParser

import app.analytics2.AnalyticsEventParser
import com.dorririx.common.analytics.VideoCollectionEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.lib_serialization.AppSerializer
import kotlinx.serialization.builtins.nullable

class VideoCollectionEntityParseImpl : AnalyticsEventParser {

    override val eventName: String = "videoCollectionEvents"

    val serializer: AppSerializer by lazy {
        CommonComponentHolder.dependenciesProvider!!().appSerializer
    }

    /**
     * Nullable wrapping maps a JSON null to a null event; other text is decoded against the
     * event's serializer.
     */
    override fun parseEvent(eventData: String): VideoCollectionEvent? =
        serializer.json.decodeFromString(VideoCollectionEvent.serializer().nullable, eventData)

}
