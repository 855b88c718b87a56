/*
 * Registers the concrete event classes that kotlinx.serialization may encode or decode wherever a
 * BaseEvent is declared, exposed through the SerializersModuleProvider contract.
 */
package com.shop.injector.serialization

import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.analytics_api.data.events.CustomEvent
import com.dorririx.analytics_api.data.events.GeneralEvent
import com.dorririx.lib_serialization.SerializersModuleProvider
import copona.CoponaEvent
import kotlinx.serialization.modules.SerializersModule

class AnalyticsSerializersModule : SerializersModuleProvider {

  /**
   * Built once on first access; a BaseEvent subclass missing from this list fails polymorphic
   * serialization at runtime.
   */
  override val serializersModule: SerializersModule by lazy {
    SerializersModule {
      polymorphic(BaseEvent::class) {
        subclass(GeneralEvent::class, GeneralEvent.serializer())
        subclass(AnalyticsEvent::class, AnalyticsEvent.serializer())
        subclass(CustomEvent::class, CustomEvent.serializer())
        subclass(CoponaEvent::class, CoponaEvent.serializer())
      }
    }
  }

}
