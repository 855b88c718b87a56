/*
 * Provides the Json format for reading and writing Editables polymorphically, with three
 * registered subtypes and a fallback serializer for unrecognised ones.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import app.jsonprovider.JsonFormatProvider
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

class SyteVoSerializer :JsonFormatProvider{
    override val jsonFormat: Json =  Json {
        // Lenient mode accepts input such as unquoted keys and string values.
        isLenient = true
        ignoreUnknownKeys = true
        // Properties still holding their default values are omitted when encoding.
        encodeDefaults = false
        serializersModule = SerializersModule {
            polymorphic(Editables::class) {
                subclass(TextEditables::class, TextEditables.serializer())
                subclass(ImageEditables::class, ImageEditables.serializer())
                subclass(ThemeEditables::class, ThemeEditables.serializer())
                // An unregistered type discriminator is decoded with this serializer rather than
                // raising an error.
                defaultDeserializer { UnknownEditables.serializer() } // fallback
            }
        }
    }
}
