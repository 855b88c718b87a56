package app.sytevo.api

import com.selrofen.dorririx.bff_models.ai_creation.PostCraftScreenRequest
import com.selrofen.dorririx.bff_models.ai_creation.PostCraftScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PostEditScreenRequest
import com.selrofen.dorririx.bff_models.ai_creation.PostEditScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PreCraftScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.PreEditScreenResponse

/**
 * The SyteVoApi interface defines methods for serializing and parsing request and response
 * objects related to AI creation screens.
 */
interface SyteVoApi {
    /**
     * Serializes the PostEditScreenRequest to a string.
     *
     * @param postEditScreenRequest The PostEditScreenRequest object.
     * @return A string representing the PostEditScreenRequest.
     */
    fun serializePostEditRequest(postEditScreenRequest: PostEditScreenRequest?): String?

    /**
     * Parses the PostEdit screen response string into a PostEditScreenResponse object.
     *
     * @param postEditScreenResponse The PostEdit screen response string.
     * @return The PostEditScreenResponse object parsed from the response.
     */
    fun parsePostEditResponse(postEditScreenResponse: String): PostEditScreenResponse?

    /**
     * Parses the PostCraft screen response string into a PostCraftScreenResponse object.
     *
     * @param postCraftScreenResponse The PostCraft screen response string.
     * @return The PostCraftScreenResponse object parsed from the response.
     */
    fun parsePostCraftResponse(postCraftScreenResponse: String): PostCraftScreenResponse?

    /**
     * Parses the PreEdit screen response string into a PreEditScreenResponse object.
     *
     * @param preEditScreenResponse The PreEdit screen response string.
     * @return The PreEditScreenResponse object parsed from the response.
     */
    fun parsePreEditResponse(preEditScreenResponse: String): PreEditScreenResponse?

    /**
     * Serializes the PostCraftScreenRequest object into a string.
     *
     * @param postCraftScreenRequest The PostCraftScreenRequest object.
     * @return The PostCraftScreenRequest object as a string.
     */
    fun serializePostCraftRequest(postCraftScreenRequest: PostCraftScreenRequest?): String?

    /**
     * Parses the PreCraft screen response string into a PreCraftScreenResponse object.
     *
     * @param preCraftScreenResponse The PreCraft screen response string.
     * @return The PreCraftScreenResponse object parsed from the response.
     */
    fun parsePreCraftResponse(preCraftScreenResponse: String): PreCraftScreenResponse?
}
