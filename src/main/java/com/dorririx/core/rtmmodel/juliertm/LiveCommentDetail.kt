/*
 * Comment payload with text, ids and an optional numeric timestamp, plus sender fields.
 */
package com.dorririx.core.rtmmodel.juliertm

import androidx.annotation.Keep

@Keep
data class LiveCommentDetail(
    val message: String?,
    val messageId: String,
    val timestamp: Number?,
    val glId:String?
) : BaseMessageData()
