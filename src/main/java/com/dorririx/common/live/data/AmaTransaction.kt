package com.dorririx.common.live.data

import com.google.gson.annotations.SerializedName

/**
 * The transaction an AMA question was paid with, and the viewer's coin balance after it when the
 * server sends one.
 */
data class AmaTransaction(
    @SerializedName("transactionId") private val transactionId: String?,
    @SerializedName("coinBalance") private val coinBalance: Long?
) {
    fun transactionId(): String? = transactionId

    fun coinBalance(): Long? = coinBalance
}
