/*
 * Turns a JSON string into a Config using the Json format of the injected serializer. It returns
 * null both for a literal JSON null and for any decoding exception, whose message is printed to
 * standard output.
 */
package app.json2

import com.dorririx.lib_serialization.AppSerializer
import config.api.data.Config
import json.JsonParser
import kotlinx.serialization.builtins.nullable

 class JsonResponseParser(private val  serializer: AppSerializer):JsonParser {

    override fun parse(json :String): Config? {
        return try {
            val format = serializer.json
            format.serializersModule
            // The nullable serializer makes the input "null" decode to null instead of throwing.
            format.decodeFromString(Config.serializer().nullable, json)
        }catch (e:Exception){
            println("Error In deserialize Response Parsing: ${e.message}")
            null
        }

    }

}
