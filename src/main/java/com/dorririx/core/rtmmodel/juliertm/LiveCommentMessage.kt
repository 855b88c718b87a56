/*
 * Wraps a comment payload with fixed type 22 and a client timestamp taken at construction.
 */
package com.dorririx.core.rtmmodel.juliertm

import androidx.annotation.Keep

@Keep
class LiveCommentMessage(
    val data: LiveCommentDetail? = null,
    // client side timestamp
    val timeStamp: Long = System.currentTimeMillis()
) {
    val type: Int = 22
}
