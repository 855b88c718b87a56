/*
 * Exposes a Json instance for callers to encode and decode with.
 */
package app.jsonprovider

import kotlinx.serialization.json.Json

interface JsonFormatProvider {
    val jsonFormat: Json
}
