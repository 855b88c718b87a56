package app.json2

import com.dorririx.lib_serialization.AppSerializer
import config.api.data.Config2
import json.JsonParser
import kotlinx.serialization.builtins.nullable

 class JsonResponseParser(private val  serializer: AppSerializer):JsonParser {

    override fun parse(json :String): Config2? {
        return try {
            val format = serializer.json
            format.serializersModule
            // The nullable serializer turns a JSON null into null. Any other decoding failure is
            // caught below and also returns null.
            format.decodeFromString(Config2.serializer().nullable, json)
        }catch (e:Exception){
            println("Error In deserialize Response Parsing: ${e.message}")
            null
        }

    }

}
