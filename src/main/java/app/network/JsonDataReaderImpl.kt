/*
 * Reads a keyed value from a JSON asset and decodes it into the requested model class, using the
 * Json format the caller passes in.
 */
package app.network

import com.dorririx.core_networking.AssetJsonReader
import kotlin.reflect.KClass
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

class JsonDataReaderImpl(jsonReader: AssetJsonReader): JsonDataReader {
    private val jsonReader = jsonReader
    @OptIn(InternalSerializationApi::class)
    override fun <T : Any> readJsonData(
        key: String,
        model: KClass<T>,
        format: Json,
        fileName: String?
    ): T? {
        // A null file name falls back to test_data. A missing value skips decoding and returns
        // null.
        return jsonReader.readJsonAssetValue(fileName ?: "test_data", "json", key)?.let {
            try {
                format.decodeFromString(model.serializer(), it)
            } catch (e: SerializationException) {
                null
            }
        }
    }
}
