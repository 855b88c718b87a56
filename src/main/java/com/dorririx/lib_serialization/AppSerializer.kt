/*
 * Builds one Json that ignores unknown keys, encodes default values and leaves out null values,
 * using every provider's SerializersModule combined with plus, or an empty module when the
 * provider list is null.
 */
package com.dorririx.lib_serialization

import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.plus

class AppSerializer(private val modulesList: List<SerializerModuleProvider>?) {
    val json = Json {
        val module = modulesList?.map { it.getModule() }
            ?.reduce { acc , serializersModule -> acc + serializersModule }

        explicitNulls = false
        encodeDefaults = true
        ignoreUnknownKeys = true

        serializersModule = module ?: SerializersModule {}
    }
}
