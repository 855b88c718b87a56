package com.dorririx.analytics_imp.di

import com.dorririx.analytics_api.data.events.ActionEvent
import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.common.analytics.CommonAnalyticsEvent
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.analytics_api.data.events.SessionEvent
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

internal object AnalyticsSerializersModule {
    val serializersModule: SerializersModule by lazy {
        SerializersModule {
            // Registers the event types under BaseEvent so values typed as BaseEvent encode
            // and decode by their concrete class. An unregistered subclass fails polymorphic
            // serialization.
            polymorphic(BaseEvent::class) {
                subclass(SessionEvent::class, SessionEvent.serializer())
                subclass(ImpressionEvent::class, ImpressionEvent.serializer())
                subclass(EngagementEvent::class, EngagementEvent.serializer())
                subclass(ActionEvent::class, ActionEvent.serializer())
                subclass(CommonAnalyticsEvent::class, CommonAnalyticsEvent.serializer())
            }
        }
    }
}
