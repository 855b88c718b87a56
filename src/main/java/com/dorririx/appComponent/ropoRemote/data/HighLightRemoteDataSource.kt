/*
 * Fetches the home highlights over the network and turns the text result into highlight models,
 * handing the parsing to HighLightResponseParser.
 */
package com.dorririx.appComponent.ropoRemote.data

import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.network.Result
import com.dorririx.core.network.NetworkRequest
import vh.HighlightModel

class HighLightRemoteDataSource : RemoteDataSource<List<HighlightModel>> {

    override val rawResponse: NetworkRequest
        get() = NetworkRequest { callback ->
            NetworkUtils.fetch("/v1/highlights/home?section=8", callback)
        }

    override fun parseResponse(response: Result<String>): ArrayList<HighlightModel> {
        // A failed result or a null or blank body gives an empty list, so the parser only ever
        // sees non-blank text.
        return if (response is Result.Success && !response.data.isNullOrBlank()) {
            HighLightResponseParser.parseHighlights(response.data!!)
        } else {
            ArrayList()
        }
    }
}
