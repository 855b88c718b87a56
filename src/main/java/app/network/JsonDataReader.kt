/*
 * Contract for reading a keyed JSON value into a model class, or null.
 */
package app.network

import kotlinx.serialization.json.Json
import kotlin.reflect.KClass

interface JsonDataReader {
    fun <T:Any> readJsonData(
        key: String, model: KClass<T>, format: Json, fileName: String? = null,
    ): T?
}
