/*
 * Holds one analytics event record in serializable form: its name, type, data text and time.
 */
package com.dorririx.analytics_api.data.events

import kotlinx.serialization.Serializable

@Serializable
data class AnalyticsEntity(
    val id: Long? = 0L,
    val serialisedName: String,
    val eventType: String,
    val eventData: String,
    val eventTime: Long
)
