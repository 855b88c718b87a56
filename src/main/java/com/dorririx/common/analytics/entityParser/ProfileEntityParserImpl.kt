/*
 * Decodes JSON into a ProfileEvent for the "profileEvents" key with the common app serializer.
 */
package com.dorririx.common.analytics.entityParser

import app.analytics2.AnalyticsEventParser
import com.dorririx.common.analytics.ProfileEvent
import com.dorririx.common.di.CommonComponentHolder
import kotlinx.serialization.builtins.nullable

class ProfileEntityParserImpl : AnalyticsEventParser {
    override val eventName: String = "profileEvents"
    /**
     * Created on first parse and reused for every later call on this instance.
     */
    val serializer by lazy {
        CommonComponentHolder.dependenciesProvider!!().appSerializer
    }

    override fun parseEvent(eventData: String): ProfileEvent? =
        serializer.json.decodeFromString(ProfileEvent.serializer().nullable, eventData)

}
