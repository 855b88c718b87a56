package com.dorririx.injector.vibe.serializersmodule

import com.dorririx.lib_serialization.SerializerModuleProvider
import com.selrofen.dorririx.bff_models.consumption.vibes.EntryVibeConsumption
import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionBaseEntry
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/**
 * The vibe consumption entries, polymorphic under VibeConsumptionBaseEntry, for the app serializer.
 */
class VibeSerializerModule : SerializerModuleProvider {

    private val serializersModule: SerializersModule by lazy {
        SerializersModule {
            polymorphic(VibeConsumptionBaseEntry::class) {
                subclass(EntryVibeConsumption::class, EntryVibeConsumption.serializer())
            }
        }
    }

    override fun getModule(): SerializersModule = serializersModule
}
