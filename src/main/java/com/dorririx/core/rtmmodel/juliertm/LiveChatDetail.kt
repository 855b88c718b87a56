/*
 * Chat message payload with ids and editable text, plus inherited sender fields.
 */
package com.dorririx.core.rtmmodel.juliertm

import androidx.annotation.Keep

@Keep
data class LiveChatDetail(
    val messageId: String,
    var message: String,
    val transactionId: String?,
    val glId:String?
) : BaseMessageData()
