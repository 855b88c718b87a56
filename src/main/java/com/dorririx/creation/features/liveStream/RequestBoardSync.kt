/*
 * Deserializes request-board data from JSON with GsonParser and stores it on the fragment's
 * minimize view model; the Unit or null result tells whether parsing produced an object.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.common.gson.GsonParser
import com.dorririx.core.rtmmodel.RequestBoardData

class RequestBoardSync(
    private val data: String,
    private val fragment: StreamCameraFragment
) {
    suspend operator fun invoke(): Unit? {
        val requestBoardData = GsonParser.fromJson(data, RequestBoardData::class.java)
            return if (requestBoardData != null) {
                fragment.requestBoardMinimizeViewModel.requestBoardData = requestBoardData
                Unit
            } else {
                null
            }
    }
}
