/*
 * Builds the request for the home highlights endpoint and turns its string response into a list of
 * highlight items.
 */
package com.dorririx.ropoRemote.data

import com.dorririx.core.network.NetworkRequest
import com.dorririx.core.network.NetworkResponse
import com.dorririx.core.util.NetworkUtils
import com.dorririx.ropoRemote.data.model.HighlightItem

internal class HighLightRemoteDataSource() : HighlightRemoteSource {

    override fun parseHighlights(response: NetworkResponse<String>): ArrayList<HighlightItem> {
        // A non-success response, or a success with null or blank data, yields an empty list
        // instead of being parsed.
        if (response is NetworkResponse.ResourceSuccess && !response.data.isNullOrBlank()) {
            return HighlightParser.parse(response.data!!)
        }
        return arrayListOf()
    }

    override fun getRawResponse(): NetworkRequest {
        return NetworkRequest { NetworkUtils.get("/v1/highlights/home?section=8", it) }
    }

}
