/*
 * Decodes shapes JSON with the shared Json instance, turning any decoding exception into null
 * after printing its message.
 */
package vibe.sticky

import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_vibe_common_api.data.VibesShapesApiModel
import kotlinx.serialization.builtins.nullable
import vibe.shapes.ShapesParser

class VibeShapesParserImpl(private val appSerializer: AppSerializer): ShapesParser {
    override fun parseShapes(shapesData: String):  VibesShapesApiModel?{
        try {
            // The nullable serializer lets a literal JSON null decode to null.
            return appSerializer.json.decodeFromString(VibesShapesApiModel.serializer().nullable, shapesData)
        } catch (e: Exception) {
            return null.also { println("Error In deserialize VibeShapesParserImpl shapesApiData Parsing: ${e.message}") }
        }

    }
}
