/*
 * Supplies a kotlinx.serialization module that registers fifteen event classes as polymorphic
 * subclasses of BaseEvent. This lets an event held as a BaseEvent be encoded with a class
 * discriminator and decoded back to its concrete type. The module is built on the first getModule
 * call, and the same instance is returned after that.
 */
package com.dorririx.injector.analytics

import com.dorririx.analytics_api.data.events.ActionEvent
import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.analytics_api.data.events.SessionEvent
import com.dorririx.common.analytics.CheckoutEvent
import com.dorririx.common.analytics.CommonAnalyticsEvent
import com.dorririx.common.analytics.CreatorLiveEvent
import com.dorririx.common.analytics.DebugEvent
import com.dorririx.common.analytics.ErrorEvent
import com.dorririx.common.analytics.PopShopEvent
import com.dorririx.common.analytics.PopShopQuizEvent
import com.dorririx.common.analytics.ProductEvent
import com.dorririx.common.analytics.ProfileEvent
import com.dorririx.common.analytics.VideoCollectionEvent
import com.dorririx.lib_serialization.SerializerModuleProvider
import shoptab.ShopTabEvent
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

class AnalyticsSerializersModule : SerializerModuleProvider {
    private val serializersModule: SerializersModule by lazy {
        SerializersModule {
            // Every concrete event that is encoded or decoded through a BaseEvent reference must
            // be listed here. An unlisted subclass does not fail at compile time; it fails at
            // runtime with a serialization exception. Each class is paired with its own generated
            // serializer, so its discriminator value is that serializer's serial name.
            polymorphic(BaseEvent::class) {
                // If a class is added twice, or two classes share a serial name, the builder
                // throws when the lazy module is first built. That happens on the first getModule
                // call, not at construction.
                subclass(
                    SessionEvent::class,
                    SessionEvent.serializer()
                )
                subclass(
                    ImpressionEvent::class,
                    ImpressionEvent.serializer()
                )
                subclass(
                    EngagementEvent::class,
                    EngagementEvent.serializer()
                )
                subclass(
                    CheckoutEvent::class,
                    CheckoutEvent.serializer()
                )
                subclass(
                    CreatorLiveEvent::class,
                    CreatorLiveEvent.serializer()
                )
                subclass(
                    DebugEvent::class,
                    DebugEvent.serializer()
                )
                subclass(
                    ErrorEvent::class,
                    ErrorEvent.serializer()
                )
                subclass(
                    PopShopEvent::class,
                    PopShopEvent.serializer()
                )
                subclass(
                    PopShopQuizEvent::class,
                    PopShopQuizEvent.serializer()
                )
                subclass(
                    ProductEvent::class,
                    ProductEvent.serializer()
                )
                subclass(
                    ProfileEvent::class,
                    ProfileEvent.serializer()
                )
                subclass(
                    VideoCollectionEvent::class,
                    VideoCollectionEvent.serializer()
                )
                subclass(
                    ShopTabEvent::class,
                    ShopTabEvent.serializer()
                )
                subclass(
                    ActionEvent::class,
                    ActionEvent.serializer()
                )
                subclass(
                    CommonAnalyticsEvent::class,
                    CommonAnalyticsEvent.serializer()
                )
            }
        }
    }

    /**
     * Callers get the same module instance each time, and the first call pays the cost of building
     * it.
     */
    override fun getModule(): SerializersModule = serializersModule
}
