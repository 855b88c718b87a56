/*
 * Converts reaction and commerce-feed payloads between model objects and JSON strings for the
 * CommerceParser interface. The two parse methods decode with the injected serializer's
 * jsonFormat, while serialization uses the default Json instance. Every method catches any
 * exception, prints its message and returns null instead of throwing.
 */
package com.dorririx.shop.impl.miniPdp

import app.buzz.CommerceParser
import com.selrofen.dorririx.bff_models.buzz.BuzzModelSerializer
import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

class BuzzResponseParser(private val appSerializer: BuzzModelSerializer) : CommerceParser {
    override fun serializeReactionOnEntityPostData(reactionOnEntityPostData: ReactionOnEntityPostData?) : String? {
        return try {
            // A null argument encodes to the JSON literal null rather than failing.
            Json.encodeToJsonElement(reactionOnEntityPostData).toString()
        }catch (e: Exception) {
            println("Error In serializeReactionOnEntityPostData: ${e.message}")
            null
        }
    }

    override fun parsePostResponse(responseBody: String): ReactionOnEntityApiResponse? {
        return try{
            // Malformed JSON, or a shape the serializer rejects, lands in the catch, so a null
            // result means the body could not be decoded.
            appSerializer.jsonFormat.decodeFromString(ReactionOnEntityApiResponse.serializer(), responseBody)
        }catch (e: Exception) {
            println("Error In Reaction Entity API Parsing: ${e.message}")
            null
        }
    }

    override fun parseCommerceListResponse(commerceListResponse: String): CommerceListResponse? {
        return try{
            appSerializer.jsonFormat.decodeFromString(CommerceListResponse.serializer(), commerceListResponse)
        }catch (e: Exception) {
            println("Error In Commerce Feed API Parsing: ${e.message}")
            null
        }
    }
}
