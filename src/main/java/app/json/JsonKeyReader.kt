/*
 * Looks up a key as a JSON object field through the ConfigPreferences contract and returns the
 * field's JSON text, or null.
 */
package app.json

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import app.config.ConfigPreferences

class JsonKeyReader: ConfigPreferences {
    override suspend fun readJsonField(key: String): String? {
        return try {
            // toString on a JsonElement gives JSON text, so a string field comes back with its
            // quotes.
            Json.encodeToJsonElement("").jsonObject[key]?.toString()
        } catch (e: IllegalArgumentException) {
            println("SerializationException: ${e.message}")
            return null
        }
    }
}
