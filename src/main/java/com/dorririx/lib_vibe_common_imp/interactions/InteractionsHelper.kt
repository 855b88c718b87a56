/*
 * Implements InteractionsSource by posting a JSON body built from the reserved attributes to the
 * interactions endpoint. The attributes are read from the holder, wrapped in InteractionHeaderData
 * inside InteractionReqHeader, and serialized with the injected serializer. The request is sent
 * with the common headers, and the id is passed as paramVal.
 */
package com.dorririx.lib_vibe_common_imp.interactions

import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_vibe_common_api.data.ReservedDataHolder
import vibe.InteractionsSource
import kotlin.coroutines.cancellation.CancellationException

class InteractionsHelper(
    private val networkClient: NetworkClientNew,
    private val interactionsApi: InteractionsApi,
    private val serializer: AppSerializer
) : InteractionsSource {

     /**
      * Returns the raw response body text on success, or null on a non-success result or any
      * thrown Exception other than cancellation, which is rethrown.
      */
     override suspend fun fetchInteractions(id: String, data: ReservedDataHolder): String? {
    try {

        // The cast throws ClassCastException for any other holder type, and the generic catch
        // below turns that into a null result.
        val algoId = (data as VibeReservedAttributes).algoId
        val algoName = data.algoName
        val experimentName = data.experimentName
        val feedId = data.feedId
        val feedName = data.feedName
        val servedId = data.servedId
        val screenName = data.screenName
        val reason  = data.reason

        val header = VibeHeaders.getCommonHeaders()
        Logging.d("INTERACTIONS_NETWORK_CALL", "BASE_URL = ${Config.apiBaseUrl}")
        // Arguments are positional, so reason goes before servedId here, unlike the extraction
        // order above.
        val body = InteractionReqHeader(
            InteractionHeaderData(algoId, algoName, experimentName, feedId, feedName, reason, servedId, screenName)
        )
        val dataJsonString = serializer.json.encodeToString(InteractionReqHeader.serializer(), body)

        Logging.d("INTERACTIONS_NETWORK_CALL", "dataJsonString = $dataJsonString id= $id")
        Logging.d("INTERACTIONS_NETWORK_CALL", "http client is ${networkClient.httpClient}")
        val response = networkClient.executePostGenericRaw( endPoint = Config.apiBaseUrl + ApiEndpoints.INTERACTIONS,
            jsonData = dataJsonString, headers = header, responseType = InteractionsServerResponse.serializer(),
            paramVal = id, extras = emptyList())
        Logging.d("INTERACTIONS_NETWORK_CALL", "response is  $response")
        if (response is AppCallResult.Success) {
            // A success whose inner data is null still yields null.
            return response.data.data?.bodyAsText
        }



    } catch(e : CancellationException) {
        // Rethrown so coroutine cancellation reaches the caller instead of being swallowed by the
        // catch below.
        throw e
    } catch(e : Exception) {
        if (Logging.IS_ENABLED) Logging.w("INTERACTIONS_NETWORK_CALL", "Exception occurred : ${e.message ?: "message is null"}")

    }
    return null
}
}
