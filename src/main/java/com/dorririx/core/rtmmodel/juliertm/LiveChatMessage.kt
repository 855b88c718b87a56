/*
 * Wraps a chat payload with fixed type 15 and a client timestamp taken at construction.
 */
package com.dorririx.core.rtmmodel.juliertm

import androidx.annotation.Keep

@Keep
class LiveChatMessage(
     val data: LiveChatDetail? = null,
     // client side timestamp
     val timeStamp: Long = System.currentTimeMillis()
) {
    val type: Int = 15
}
