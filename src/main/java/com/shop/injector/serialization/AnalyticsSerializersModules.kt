/*
 * Supplies a kotlinx.serialization module that registers four concrete event classes under the
 * polymorphic BaseEvent type, so a value typed as BaseEvent can be encoded and decoded as its
 * actual subclass. The module is built on the first getModule call, and that same instance is
 * returned on every later call.
 */
package com.shop.injector.serialization

import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.analytics_api.data.events.SessionEvent
import com.dorririx.lib_serialization.SerializerModuleProvider
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import shoptab.ShopTabEvent

internal class AnalyticsSerializersModules : SerializerModuleProvider {
    private val serializersModule: SerializersModule by lazy {
        SerializersModule {
            polymorphic(BaseEvent::class) {
                subclass(SessionEvent::class, SessionEvent.serializer())
                subclass(ImpressionEvent::class, ImpressionEvent.serializer())
                subclass(EngagementEvent::class, EngagementEvent.serializer())
                // ShopTabEvent comes from the shop tab package rather than the analytics API;
                // polymorphic lookup only finds registered subclasses, so without this line
                // serializing it as a BaseEvent fails.
                subclass(ShopTabEvent::class, ShopTabEvent.serializer())
            }
        }
    }

    override fun getModule(): SerializersModule = serializersModule
}
