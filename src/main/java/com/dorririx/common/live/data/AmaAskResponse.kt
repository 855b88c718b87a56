package com.dorririx.common.live.data

import com.google.gson.annotations.SerializedName

/**
 * The live server's answer to an Ask-Me-Anything question (POST /live/ama/v1/ask): the paid
 * transaction under "data", null when the key is absent.
 */
data class AmaAskResponse(
    @SerializedName("data") private val data: AmaTransaction?
) {
    fun transaction(): AmaTransaction? = data
}
