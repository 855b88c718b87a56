/*
 * Reaction payload holding only optional text, plus inherited sender fields.
 */
package com.dorririx.core.rtmmodel.juliertm

import androidx.annotation.Keep

@Keep
data class LiveReactionDetails(
    val text: String?
) : BaseMessageData()
