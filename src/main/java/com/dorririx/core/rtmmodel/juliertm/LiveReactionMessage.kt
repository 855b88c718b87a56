/*
 * Wraps a reaction payload and client timestamp; type is 0 and externally read-only.
 */
package com.dorririx.core.rtmmodel.juliertm

import androidx.annotation.Keep

@Keep
data class LiveReactionMessage(
    val data: LiveReactionDetails? = null,
    // client side timestamp
    val timeStamp: Long = System.currentTimeMillis()
) {
    var type: Int = 0
        private set
}
