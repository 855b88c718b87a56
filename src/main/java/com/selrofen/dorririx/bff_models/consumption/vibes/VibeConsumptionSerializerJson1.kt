/*
 * Configures the JsonBuilder passed in by assigning a serializers module and setting flags.
 * Because it is a (JsonBuilder) -> Unit, it can be passed wherever Json construction expects a
 * builder action.
 */
package com.selrofen.dorririx.bff_models.consumption.vibes

import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

object VibeConsumptionSerializerJson1: (JsonBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBuilder) {
        val module = SerializersModule {
            // The inner module is built, but its result is not used
            SerializersModule {
                polymorphic(VibeConsumptionBaseEntry::class){
                    subclass(EntryVibeConsumption::class, EntryVibeConsumption.serializer())
                }
            }
        }
        jsonBuilder.apply{
            // Properties that equal their default values are left out of the encoded output.
            encodeDefaults = false
            // A null or unknown enum value falls back to the property's default.
            coerceInputValues = true
            // Extra JSON keys are skipped instead of causing decoding to fail.
            ignoreUnknownKeys = true
            serializersModule = module
        }
    }
}
