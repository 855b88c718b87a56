/*
 * Turns craft and edit screen requests into JSON strings and parses the matching pre and post
 * screen responses. Each call goes through the jsonFormat Json of the injected SyteVoSerializer,
 * using the model's generated serializer. Failures are caught per call and only their message is
 * printed to standard output, so the stack trace is not kept.
 */
package app.ai.serial

import app.sytevo.api.SyteVoApi
import com.selrofen.dorririx.bff_models.ai_creation.SyteVoSerializer
import com.selrofen.dorririx.bff_models.ai_creation.PostCraftScreenRequest
import com.selrofen.dorririx.bff_models.ai_creation.PostCraftScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PostEditScreenRequest
import com.selrofen.dorririx.bff_models.ai_creation.PostEditScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PreCraftScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PreEditScreenResponse

/**
 * Wraps the shared Json of SyteVoSerializer. Every method returns null instead of throwing, so
 * callers must treat null as failure.
 */
class SyteVoSerializerAdapter(private val serializer: SyteVoSerializer) :
    SyteVoApi {
    override fun serializePostEditRequest(postEditScreenRequest: PostEditScreenRequest?): String? {
        // A null request returns null without touching the serializer, so null output does not by
        // itself mean that encoding failed.
        if (postEditScreenRequest == null) {
            return null
        }
        return try {
            serializer.jsonFormat.encodeToString(PostEditScreenRequest.serializer(), postEditScreenRequest)
        } catch (e: Exception) {
            println("Error In Post Edit Serialization: ${e.message}")
            null
        }
    }

    override fun parsePostEditResponse(postEditScreenResponse: String): PostEditScreenResponse? {
        return try {
            // Malformed JSON, or JSON that does not match PostEditScreenResponse under
            // jsonFormat's settings, throws here and is turned into null by the catch.
            serializer.jsonFormat.decodeFromString(PostEditScreenResponse.serializer(), postEditScreenResponse)
        } catch (e: Exception) {
            println("Error In Post Edit Response Deserialization: ${e.message}")
            null
        }
    }

    override fun parsePostCraftResponse(postCraftScreenResponse: String): PostCraftScreenResponse? {
        return try {
            serializer.jsonFormat.decodeFromString(PostCraftScreenResponse.serializer(), postCraftScreenResponse)
        } catch (e: Exception) {
            println("Error In Post Craft Response Deserialization: ${e.message}")
            null
        }
    }

    override fun parsePreEditResponse(preEditScreenResponse: String): PreEditScreenResponse? {
        return try {
            serializer.jsonFormat.decodeFromString(PreEditScreenResponse.serializer(), preEditScreenResponse)
        } catch (e: Exception) {
            println("Error In Pre Edit Response Deserialization: ${e.message}")
            null
        }
    }

    override fun serializePostCraftRequest(postCraftScreenRequest: PostCraftScreenRequest?): String? {
        if (postCraftScreenRequest == null) {
            return null
        }
        return try {
            serializer.jsonFormat.encodeToString(PostCraftScreenRequest.serializer(), postCraftScreenRequest)
        } catch (e: Exception) {
            println("Error In Post Craft Serialization: ${e.message}")
            null
        }
    }

    override fun parsePreCraftResponse(preCraftScreenResponse: String): PreCraftScreenResponse? {
        // This parser follows the same pattern as the others, and the printed label is the only
        // way to tell which parse failed.
        return try {
            serializer.jsonFormat.decodeFromString(PreCraftScreenResponse.serializer(), preCraftScreenResponse)
        } catch (e: Exception) {
            println("Error In Pre Craft Response Deserialization: ${e.message}")
            null
        }
    }

}
